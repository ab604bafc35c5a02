/*
 * Binds Schedule rows to a RecyclerView. Row taps go to OnVisitorClickListener and the call icon
 * opens the dialer. visitors is the list on screen and allVisitors the full list; both start as
 * the constructor list. VisitorsFilter replaces visitors with its matches, or with allVisitors for
 * an empty query, then redraws every row.
 */
package app.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Schedule;

import com.dalnetra.businessway.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Schedule rows showing getName(). The call icon dials getMobile(), and filtering
 * matches getBusinessName().
 */
public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.VisitorsViewHolder>
        implements Filterable {

    /**
     * Read by onBindViewHolder and getItemCount. Filtering replaces it with a new list.
     */
    private List<Schedule> visitors;
    /**
     * Final and never refilled, so every query searches the rows given to the constructor.
     */
    private final List<Schedule> allVisitors;
    private final OnVisitorClickListener listener;
    private final Context context;
    private VisitorsFilter filter;

    public VisitorsAdapter(Context context, List<Schedule> visitors,
                           OnVisitorClickListener listener) {
        this.context = context;
        this.visitors = visitors;
        this.listener = listener;
        // The filter reads the list fields only when it runs, so creating it before allVisitors is
        // set does no harm.
        getFilter();
        allVisitors = visitors;
    }

    @Override
    public VisitorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visitors_list, parent, false);
        return new VisitorsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VisitorsViewHolder holder, final int position) {
        // position indexes the current filtered list.
        final Schedule visitor = visitors.get(position);
        holder.bind(visitors.get(position), listener, position);
        holder.nameView.setText(visitor.getName());
        // Replaced on each bind, so a recycled row dials the number of the visitor it now shows.
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer without placing the call. For example, a
                // mobile value of 12345 gives the URI "tel:12345".
                callIntent.setData(Uri.parse("tel:" + visitor.getMobile()));
                context.startActivity(callIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (visitors != null && visitors.size() > 0) ? visitors.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all callers share one filter.
        if (filter == null) {
            filter = new VisitorsFilter();
        }
        return filter;
    }

    static class VisitorsViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView callIcon;

        VisitorsViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tVname);
            callIcon = view.findViewById(R.id.iVCall);

        }

        void bind(final Schedule visitor, final OnVisitorClickListener listener, final int position) {
            // Replaced on every bind, so a recycled view reports its current visitor and bind-time
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(visitor, position);
                }
            });
        }
    }

    public interface OnVisitorClickListener {
        void onItemClick(Schedule schedule, int position);
    }

    private class VisitorsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // We implement here the filter logic
            FilterResults results1;
            List<Schedule> filteredList;
            // A null query throws NullPointerException here.
            String filterString = charSequence.toString();
            if (filterString.isEmpty()) {
                // No filter implemented we return all the list
                results1 = new FilterResults();
                // An empty query returns the full list object itself, so rows with no business
                // name come back too.
                filteredList = allVisitors;
            } else {
                // We perform filtering operation
                filteredList = new ArrayList<>();

                for (final Schedule entity : allVisitors) {

                    // Matches on getBusinessName(), not on the displayed getName(). Rows with an
                    // empty business name appear only for the empty query.
                    if (!TextUtils.isEmpty(entity.getBusinessName()) && entity.getBusinessName().
                            toUpperCase().contains(filterString.toUpperCase()))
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
            visitors = (ArrayList<Schedule>) filterResults.values;
            // A full refresh, because the new list can differ from the old one in any row.
            notifyDataSetChanged();
        }
    }

}
