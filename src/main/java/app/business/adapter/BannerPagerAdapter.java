/*
 * Builds one ViewPager page per list entry, inflating a banner layout for each and loading the
 * banner image into it with Glide. Pages are created on demand in instantiateItem and removed in
 * destroyItem. The inflated view itself is the key object for a page, which is why
 * isViewFromObject compares by identity. A tap on a page passes that page's image string to
 * showImageDialog, which builds a full-width dialog around it.
 */
package app.business.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.model.Caption;

import com.bumptech.glide.Glide;
import com.dalnetra.businessway.R;
import com.jsibbold.zoomage.ZoomageView;

import java.util.List;

/**
 * One page per Caption, with the image loaded from getBannerImage(). Tapping a page opens the same image
 * in a zoomable dialog.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so getCount follows the list's current size. The pager only notices
     * changes to it after notifyDataSetChanged is called on this adapter.
     */
    private final List<Caption> banners;
    private final Context context;
    /**
     * Created once from the Activity, so every page inflation reuses the same inflater.
     */
    private final LayoutInflater inflater;

    public BannerPagerAdapter(Activity context, List<Caption> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds and this undoes
        // that method's addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        final View view = inflater.inflate(R.layout.item_bottom_banner, container, false);
        final ImageView imageView = view.findViewById(R.id.txt_cource_name);
        final Caption banner = banners.get(position);

        Glide.with(context).load(banner.getBannerImage()).
                into(imageView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the banner captured when this page was created, so the dialog shows this
                // page's image whatever page is current later.
                showImageDialog(banner.getBannerImage());
            }
        });

        // PagerAdapter requires the page to be added here. The same view is returned as the key
        // that isViewFromObject and destroyItem receive.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because the key object and the page view are the same instance.
        return view == object;
    }

    /**
     * Builds a new dialog on every call. Any exception while building or showing it is printed and
     * swallowed, so a failure leaves no dialog on screen and throws nothing to the caller.
     */
    public void showImageDialog(String imageURI) {
        try {
            final Dialog lvDialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this call
            // has to come first.
            lvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lvDialog.setCancelable(true);
            lvDialog.setContentView(R.layout.documentimg_show);
            // The views can only be looked up after setContentView, because before it the dialog
            // has no content to search.
            ZoomageView lvImageView = lvDialog.findViewById(R.id.img_document);
            ImageView close = lvDialog.findViewById(R.id.img_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lvDialog.dismiss();
                }
            });

            Glide.with(context).load(imageURI).into(lvImageView);
            // getWindow() can return null, so the layout is set only when a window exists: full
            // width, height sized to the content.
            if (lvDialog.getWindow() != null) {
                lvDialog.getWindow().setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Glide loads asynchronously, so the dialog can appear before the image fills in.
            lvDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
