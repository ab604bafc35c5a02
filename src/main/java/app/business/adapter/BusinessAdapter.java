/*
 * Shows RegistrationForm rows as RecyclerView cards with the business name and logo. Depending on
 * displayMode, a card shows either address, city and product list, or only the product name. A
 * Filter searches many text fields of the full list and swaps in the list that onBindViewHolder
 * and getItemCount read. Row taps go to OnBusinessClickListener with the row and its position. All
 * three list fields start as the same list object passed to the constructor.
 */
package app.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.RegistrationForm;

import com.bumptech.glide.Glide;
import com.dalnetra.businessway.R;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder>
        implements Filterable {

    /**
     * filteredBusinesses is the list on screen. businesses is returned for an empty query, and
     * allBusinesses is the list searched for a non-empty one; both hold the constructor list.
     */
    private List<RegistrationForm> businesses, filteredBusinesses;
    private List<RegistrationForm> allBusinesses;
    private OnBusinessClickListener listener;
    private Context context;
    /**
     * Set only in the constructor, so every row of one adapter uses the same layout choice.
     */
    private int displayMode;
    private BusinessFilter filter;

    public BusinessAdapter(Context context, List<RegistrationForm> businesses, OnBusinessClickListener listener, int displayMode) {
        this.context = context;
        this.businesses = businesses;
        this.listener = listener;
        // Safe to call before the list fields are set, because BusinessFilter reads them only when
        // performFiltering runs.
        getFilter();
        this.allBusinesses = businesses;
        filteredBusinesses = this.businesses;
        this.displayMode = displayMode;
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_business_details, parent, false);
        return new BusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, int position) {
        // Indexes the filtered list, so position is relative to what is shown, not to the full
        // list.
        final RegistrationForm business = filteredBusinesses.get(position);
        // The position passed on is the one at bind time and is baked into the click listener
        // until the row is bound again.
        holder.bind(filteredBusinesses.get(position), listener, position);
        holder.companyNameView.setText(business.getBusinessName());

        // Mode 1 shows getFullAddress() and getCity() joined by a comma, plus getProductNameList(). Any
        // other mode hides the product line.
        if (displayMode == 1) {
            holder.addressView.setText(business.getFullAddress() + "," + business.getCity());
            holder.productListView.setText(business.getProductNameList());
        } else {
            // displayMode never changes for an adapter, so no row of this adapter needs the
            // product line, and it is never made visible again.
            holder.addressView.setText(business.getProductName());
            holder.productListView.setVisibility(View.GONE);
        }


        // Glide loads asynchronously. Loading into a recycled holder's view replaces the earlier
        // request for that view.
        Glide.with(context).load(business.getLogo()).
                into(holder.logoView);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one, so a null filter result shows no rows
        // instead of throwing.
        return (filteredBusinesses != null && filteredBusinesses.size() > 0) ? filteredBusinesses.size() : 0;
    }

    static class BusinessViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView logoView;
        private TextView addressView;
        private TextView companyNameView;
        private TextView productListView;

        BusinessViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.img_logo);
            addressView = view.findViewById(R.id.txt_address);
            companyNameView = view.findViewById(R.id.txt_company_name);
            productListView = view.findViewById(R.id.txt_product_list);

        }

        /**
         * The click listener is replaced on every bind, so a recycled item view reports its
         * current row.
         */
        void bind(final RegistrationForm business, final OnBusinessClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(business, position);
                }
            });
        }
    }

    public interface OnBusinessClickListener {
        void onItemClick(RegistrationForm business, int position);
    }

    /**
     * Created lazily and kept, so every caller shares one filter instance.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new BusinessFilter();
        }
        return filter;
    }

    private class BusinessFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // We implement here the filter logic
            FilterResults results;
            List<RegistrationForm> filteredList;
            // A null query throws NullPointerException here, before any branch.
            String filterString = charSequence.toString();
            if (filterString.isEmpty()) {
                // No filter implemented we return all the list
                results = new FilterResults();
                // For an empty query the result is the constructor list object itself, not a copy.
                filteredList = businesses;
            } else {
                // We perform filtering operation
                filteredList = new ArrayList<>();

                // A row is kept as soon as any field contains the query, ignoring case. For
                // example, "ab" matches the business name "Cabin" because "CABIN" contains "AB". Fields
                // are checked in order until one matches, so a null field reached before a match
                // throws NullPointerException.
                for (final RegistrationForm entity : allBusinesses) {
                    if (entity.getBusinessName().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getMobileNo().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getFullAddress().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getProductNameList().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getFirstName().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getLastName().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getWhatsappNo().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getBusinessEmail().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getBusinessWebsite().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getPincode().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getTaluka().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getBusinessDesc().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getState().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getCountry().toUpperCase().contains(filterString.toUpperCase()) ||
                            entity.getCity().toUpperCase().contains(filterString.toUpperCase()))
                        filteredList.add(entity);
                }

                results = new FilterResults();
            }

            // FilterResults.count is never set; publishResults reads only values.
            results.values = filteredList;
            return results;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // We publish the results
            filteredBusinesses = (ArrayList<RegistrationForm>) filterResults.values;
            // A full refresh is used because the new list can differ from the old one in any row.
            notifyDataSetChanged();
        }
    }

}
