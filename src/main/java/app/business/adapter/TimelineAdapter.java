/*
 * Renders RegistrationForm posts in a RecyclerView with logo, date, business name, description, a
 * photo or video preview, the like state, and a delete icon only on the signed-in user's own
 * posts. Like, delete, share and row taps go to OnTimelineClickListener, while dialing, the image
 * dialog and starting video playback are handled here. timelines is the list on screen and
 * allTimelines the full list that the filter searches; setTimelines refills allTimelines and shows
 * all of it. Own-post and like checks compare against the user id read from SessionPrefs.
 */
package app.business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.RegistrationForm;
import app.prefs.SessionPrefs;

import com.bumptech.glide.Glide;
import com.dalnetra.businessway.R;
import com.dalnetra.businessway.activity.VideoViewActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jsibbold.zoomage.ZoomageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of RegistrationForm posts with call, like, share, delete and photo or video actions.
 * Rows are filtered by business name.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>
        implements Filterable {

    /**
     * The list on screen. It is replaced by filter output, or by allTimelines in setTimelines.
     */
    private List<RegistrationForm> timelines;
    /**
     * The reference is final and starts as the constructor's list object, so setTimelines clears
     * and refills that same list the caller passed in.
     */
    private final List<RegistrationForm> allTimelines;
    private final OnTimelineClickListener listener;
    private final Context context;
    private TimelineFilter filter;
    /**
     * Read on every bind to decide the delete icon and the like icon.
     */
    SessionPrefs session;

    public TimelineAdapter(Context context, List<RegistrationForm> timelines,
                           OnTimelineClickListener listener) {
        this.context = context;
        this.timelines = timelines;
        this.listener = listener;
        getFilter();
        this.allTimelines = timelines;
        session = new SessionPrefs(context);
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timeline, parent, false);
        return new TimelineViewHolder(view);
    }

    /**
     * Builds a new dialog on each call. Exceptions are printed and swallowed, so a failure shows
     * nothing and throws nothing.
     */
    public void showImageDialog(String imageURI) {
        try {
            final Dialog lvDialog = new Dialog(context);
            // Must come before setContentView, because Android rejects feature requests once
            // content has been added.
            lvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lvDialog.setCancelable(true);
            lvDialog.setContentView(R.layout.documentimg_show);
            ZoomageView lvImageView = lvDialog.findViewById(R.id.img_document);
            ImageView close = lvDialog.findViewById(R.id.img_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lvDialog.dismiss();
                }
            });


            Glide.with(context).load(imageURI).into(lvImageView);
            // getWindow() can be null, so the layout is set only when a window exists: full width,
            // height sized to the content.
            if (lvDialog.getWindow() != null) {
                lvDialog.getWindow().setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            lvDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, final int position) {
        // position indexes the current filtered list.
        final RegistrationForm timeline = timelines.get(position);
        // The holder's like layout is passed so the like callback can update that row's view.
        holder.bind(timelines.get(position), listener, position, holder.likeLayout);
        holder.dateView.setText(timeline.getCreateDate());
        holder.businessNameView.setText(timeline.getBusinessName());

        Glide.with(context).load(timeline.getLogo()).
                into(holder.logoView);

        // Replaced on each bind, so a recycled row dials the number of the post it now shows.
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. getMobileNo() is used as the number.
                callIntent.setData(Uri.parse("tel:" + timeline.getMobileNo()));
                context.startActivity(callIntent);
            }
        });

        // getPostType() must be non-null here. Only "2" shows the video overlay.
        if (timeline.getPostType().equals("2")) {
            holder.videoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Set on every bind even when the photo is hidden further down, so the listener always
        // matches the current post.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" opens the image dialog. Any other value starts VideoViewActivity with
                // getPostUrl() under the "VideoUrl" extra.
                if (timeline.getPostType().equals("1"))
                    showImageDialog(timeline.getPostUrl());
                else {
                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("VideoUrl", timeline.getPostUrl());
                    context.startActivity(intent);
                }
            }
        });

        // With no getPostUrl() the photo view is hidden, so its click listener cannot be
        // reached.
        if (!TextUtils.isEmpty(timeline.getPostUrl())) {
            holder.photoView.setVisibility(View.VISIBLE);
            // Glide loads asynchronously into the reused view, replacing any earlier request for
            // it.
            Glide.with(context).load(timeline.getPostUrl()).into(holder.photoView);

        } else {
            holder.photoView.setVisibility(View.GONE);
        }

        // Visibility is set in both branches so a recycled row does not keep an earlier post's
        // description.
        if (!TextUtils.isEmpty(timeline.getPostDesc())) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(timeline.getPostDesc());
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        // Shows getLikeCount() as the like count, and the word "Like" when it is empty.
        if (!TextUtils.isEmpty(timelines.get(position).getLikeCount()))
            holder.likeCountView.setText(timelines.get(position).getLikeCount());
        else holder.likeCountView.setText("Like");

        // Only the post's owner sees the delete icon. session.getUserId() must be non-null, since
        // equals is called on it.
        if (session.getUserId().equals(timeline.getUserId())) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // The like icon is filled when getLikeUserIdList() contains the user id as a substring.
        if (!TextUtils.isEmpty(timelines.get(position).getLikeUserIdList()) && timelines.get(position).
                getLikeUserIdList().contains(session.getUserId())) {
            // For example, with user id "4" and a list of "14,20", the icon is filled because "14"
            // contains "4".
            holder.likeIcon.setImageDrawable(context.getDrawable(R.drawable.ic_like_fill));
        } else {
            holder.likeIcon.setImageDrawable(context.getDrawable(R.drawable.ic_like));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (timelines != null && timelines.size() > 0) ? timelines.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all callers share one filter.
        if (filter == null) {
            filter = new TimelineFilter();
        }
        return filter;
    }

    public void setTimelines(List<RegistrationForm> timelines) {
        // The new rows become the full list that the filter reads, copied first in case the
        // argument is that same list.
        List<RegistrationForm> fresh = new ArrayList<>(timelines);
        allTimelines.clear();
        allTimelines.addAll(fresh);
        // The shown list becomes the full list object, so any active query is dropped until the
        // filter runs again.
        this.timelines = allTimelines;
        // A full refresh, because every row may have changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    static class TimelineViewHolder extends RecyclerView.ViewHolder {
        private final TextView descriptionView;
        private final TextView businessNameView;
        private final TextView dateView;
        private final CircleImageView logoView;
        private final LinearLayout likeLayout;
        private final LinearLayout shareLayout;
        private final LinearLayout callLayout;
        private final ImageView deleteIcon;
        private final ImageView photoView;
        private final ImageView likeIcon;
        private final TextView likeCountView;
        private final RelativeLayout videoLayout;

        TimelineViewHolder(View view) {
            super(view);
            descriptionView = view.findViewById(R.id.txt_description);
            businessNameView = view.findViewById(R.id.txt_business_name);
            dateView = view.findViewById(R.id.txt_date);
            logoView = view.findViewById(R.id.img_timeline);
            likeLayout = view.findViewById(R.id.ll_like);
            shareLayout = view.findViewById(R.id.ll_share);
            callLayout = view.findViewById(R.id.ll_call);
            deleteIcon = view.findViewById(R.id.img_delete);
            photoView = view.findViewById(R.id.img_time_line_photo);
            likeIcon = view.findViewById(R.id.img_like);
            likeCountView = view.findViewById(R.id.like_count);
            videoLayout = view.findViewById(R.id.rlVideoPlay);

        }

        /**
         * Every listener is replaced on each bind, so a recycled row reports its current post and
         * its bind-time position.
         */
        void bind(final RegistrationForm timeline, final OnTimelineClickListener listener,
                  final int position, final LinearLayout likeLayout) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(timeline, position);
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLikeClick(timeline, position, likeLayout);
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClick(timeline, position);
                }
            });

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo view is passed so the share handler can use the image already
                    // loaded into it.
                    listener.onShareClick(timeline, position, photoView);
                }
            });
        }
    }

    public interface OnTimelineClickListener {
        void onItemClick(RegistrationForm timeline, int position);
        void onLikeClick(RegistrationForm timeline, int position, LinearLayout likeLayout);
        void onDeleteClick(RegistrationForm timeline, int position);
        void onShareClick(RegistrationForm timeline, int position, ImageView photoView);

    }

    private class TimelineFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            FilterResults results1;
            List<RegistrationForm> filteredList;
            // A null query throws NullPointerException here.
            String filterString = charSequence.toString();
            if (filterString.isEmpty()) {
                // No filter implemented we return all the list
                results1 = new FilterResults();
                // An empty query returns the full list object itself, not a copy.
                filteredList = allTimelines;
            } else {
                // We perform filtering operation
                filteredList = new ArrayList<>();

                for (final RegistrationForm entity : allTimelines) {

                    // Posts with a null or empty business name match only the empty query.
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
            timelines = (ArrayList<RegistrationForm>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
