/*
 * Shows Details rows by product name in a RecyclerView and sends clicks on the name text to
 * OnCategoryClickListener. categories is the list on screen and allCategories the full list; both
 * start as the constructor list. CategoryFilter replaces categories either with its matches or
 * with allCategories, then redraws every row.
 */
package app.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Details;

import com.dalnetra.businessway.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Details rows by getProductName() and filters them by a case-insensitive substring of that
 * product name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements Filterable {

    /**
     * The list read by onBindViewHolder and getItemCount. Filtering replaces it with a new list.
     */
    private List<Details> categories;
    /**
     * Never reassigned after the constructor, so every query searches the original rows.
     */
    private List<Details> allCategories;
    private OnCategoryClickListener listener;
    private boolean showCheckBoxes;

    private CategoryFilter filter;

    public CategoryAdapter(Context context, List<Details> categories, OnCategoryClickListener listener, boolean showCheckBoxes) {
        this.categories = categories;
        this.listener = listener;
        this.showCheckBoxes = showCheckBoxes;
        // The filter reads the list fields only when it runs, so creating it before allCategories
        // is set does no harm.
        getFilter();
        this.allCategories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // position indexes the current filtered list.
        final Details category = categories.get(position);
        holder.bind(categories.get(position), listener, position);
        holder.nameView.setText(category.getProductName());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (categories != null && categories.size() > 0) ? categories.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        CategoryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_product_name);
            CheckBox checkBox = view.findViewById(R.id.chk_selection);
        }

        void bind(final Details category, final OnCategoryClickListener listener, final int position) {

            // Only the name text is clickable, not the whole row. The listener is replaced on each
            // bind, so a recycled view reports its current category and bind-time position.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(category, position);
                }
            });
        }
    }

    public interface OnCategoryClickListener {
        void onItemClick(Details category, int position);

    }

    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            FilterResults results1;
            List<Details> filteredList;
            // A null query throws NullPointerException here.
            String filterString = charSequence.toString();
            if (filterString.isEmpty()) {
                // No filter implemented we return all the list
                results1 = new FilterResults();
                // An empty query restores the full list object itself, so every row reappears,
                // including those with no product name.
                filteredList = allCategories;
            } else {
                // We perform filtering operation
                filteredList = new ArrayList<>();

                for (final Details entity : allCategories) {

                    // Rows with a null or empty product name never match a non-empty query. They appear
                    // only when the query is empty.
                    if (!TextUtils.isEmpty(entity.getProductName()) && entity.getProductName().toUpperCase().contains(filterString.toUpperCase()))
                        filteredList.add(entity);
                }

                results1 = new FilterResults();
            }

            results1.values = filteredList;
            return results1;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // We publish the results
            categories = (ArrayList<Details>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
