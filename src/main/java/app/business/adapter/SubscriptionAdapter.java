/*
 * Lists Address entries as subscription cards showing the name and the amount, and highlights at
 * most one row. The highlight depends only on selectedPosition, which clicks do not change. A
 * caller sets it through setSelectedPosition and then has the old and new rows redrawn, for
 * example with deselectItem, because onBindViewHolder picks each row's background from it. Clicks
 * pass the entry, its position and the row's RelativeLayout to the listener.
 */
package app.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Address;

import com.dalnetra.businessway.R;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    private List<Address> subscriptions;
    private OnSubscriptionClickListener listener;
    private Context context;
    /**
     * -1 means no row is highlighted. Any other value is an index into subscriptions.
     */
    private int selectedPosition = -1;// no selection by default

    public SubscriptionAdapter(Context context, List<Address> subscriptions, OnSubscriptionClickListener listener) {
        this.context = context;
        this.subscriptions = subscriptions;
        this.listener = listener;
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        // The holder's own layout is passed along so the click listener can hand it to the caller.
        holder.bind(subscriptions.get(position), listener, position, holder.layout);
        // For example, an amount of 499 is shown as "RS. 499".
        holder.amountView.setText("RS. " + subscriptions.get(position).getSubscriptionAmount());
        holder.nameView.setText(subscriptions.get(position).getSubscriptionName());

        // Every row other than selectedPosition gets the plain card, so a recycled view never
        // keeps an old highlight. For example, with selectedPosition 2, rows 0, 1 and 3 get
        // item_bg_card_subscription and row 2 gets bg_feedback_item.
        if (selectedPosition == -1 || selectedPosition != position) {
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.item_bg_card_subscription));

        } else {
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_feedback_item));

        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView nameView;
        private RelativeLayout layout;

        SubscriptionViewHolder(View view) {
            super(view);
            amountView = view.findViewById(R.id.txt_subscription_amount);
            nameView = view.findViewById(R.id.txt_subscription_name);
            layout = view.findViewById(R.id.relative_main);

        }

        /**
         * Replaced on every bind, so a recycled view reports its current entry and bind-time
         * position.
         */
        void bind(final Address subscription, final OnSubscriptionClickListener listener, final int position, final RelativeLayout rowLayout) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(subscription, position, rowLayout);
                }
            });
        }
    }

    public interface OnSubscriptionClickListener {
        void onItemClick(Address subscription, int position, RelativeLayout layout);
    }

    /**
     * Only stores the value. No row changes until it is rebound, for example through deselectItem
     * or notifyItemChanged.
     */
    public void setSelectedPosition(int pos) {

        selectedPosition = pos;
    }

    /**
     * Redraws the row at pos, so that it takes the background of the current selection. -1 (no
     * pick yet) redraws nothing.
     */
    public void deselectItem(int pos) {
        // Out-of-range values are ignored. For example, pos 5 on a 3-row list triggers no redraw.
        if (pos >= 0 && pos < subscriptions.size()) {
            notifyItemChanged(pos);
        }
    }

    public int getSelectedPosition() {

        return selectedPosition;

    }

}
