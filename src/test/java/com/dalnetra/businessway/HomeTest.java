/*
 * Checks the home screen of a signed-in business owner: banners, a timeline of four posts, and the
 * buttons to the other screens. Before each test, openHome signs in as user 2, launches the home
 * and waits until all four posts are listed, so every test starts from the same server data. Row
 * positions follow the newest-first order. Likes, deletes and searches are checked both in the
 * list and on the server.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.business.adapter.TimelineAdapter;
import app.model.RegistrationForm;

import com.dalnetra.businessway.activity.AddBusinessActivity;
import com.dalnetra.businessway.activity.MainActivity;
import com.dalnetra.businessway.activity.SearchCategoryActivity;
import com.dalnetra.businessway.activity.VideoViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home with banners, the timeline and the entries to the other screens.
 */
public class HomeTest extends ServerTest {
    MainActivity home;
    RecyclerView timeline;

    @Before
    public void openHome() {
        signIn("9000000002", "pass2");
        home = launch(MainActivity.class, new Intent());
        timeline = home.findViewById(R.id.recycler_view_timeline);
        waitUntil(() -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() == 4);
    }

    private static int likeIcon(View row) {
        // Robolectric records which drawable resource an image was created from, so the like state
        // reads as ic_like or ic_like_fill.
        return shadowOf(((ImageView) row.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsBannersPostsAndOpensTheOtherScreens() throws Exception {
        ViewPager banners = home.findViewById(R.id.view_pager_banner);
        // Three banners are expected; the first page's view is then taken straight from the
        // adapter and tapped, which opens the image dialog.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_document) != null);

        View post = row(timeline, 0);
        assertEquals("Sai Electronics & Services", text(post, R.id.txt_business_name));
        // The row's date is the post's create_date exactly as the server stores it.
        assertEquals(server.post("4").get("create_date").getAsString(), text(post, R.id.txt_date));
        post.findViewById(R.id.ll_call).performClick();
        assertEquals("tel:9000000002", nextStarted(home).getDataString());
        post.findViewById(R.id.img_time_line_photo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        post.findViewById(R.id.ll_share).performClick();
        // Share goes through a chooser; the real send intent travels inside it as EXTRA_INTENT,
        // and its text holds the post image's address.
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/images/post4.png"));

        home.findViewById(R.id.btn_add_business).performClick();
        Intent register = nextStarted(home);
        assertEquals(AddBusinessActivity.class.getName(), register.getComponent().getClassName());
        // This user already has a business, so the register button passes it along as a JSON array
        // in BusinessData.
        assertEquals("Sai Electronics & Services",
                new JSONArray(register.getStringExtra("BusinessData")).getJSONObject(0).getString("business_name"));
        home.findViewById(R.id.btn_search_business).performClick();
        assertEquals(SearchCategoryActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void postsShowLikesDeleteIconAndVideoMark() {
        // Newest first: 4 (own, liked by 1), 3 (liked by this user, no text), 2 (own video), 1.
        View own = row(timeline, 0), liked = row(timeline, 1), video = row(timeline, 2);
        assertEquals(View.VISIBLE, own.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, liked.findViewById(R.id.img_delete).getVisibility());
        // The own post is liked only by user 1, so it shows the empty icon with a count of 1,
        // while a post with no likes shows the word Like.
        assertEquals(R.drawable.ic_like, likeIcon(own));
        assertEquals(R.drawable.ic_like_fill, likeIcon(liked));
        assertEquals("1", text(own, R.id.like_count));
        assertEquals("Like", text(video, R.id.like_count));
        // A post without text hides its description instead of showing an empty line.
        assertEquals(View.GONE, liked.findViewById(R.id.txt_description).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rlVideoPlay).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.rlVideoPlay).getVisibility());

        video.findViewById(R.id.img_time_line_photo).performClick();
        Intent play = nextStarted(home);
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        VideoViewActivity player = launch(VideoViewActivity.class, play);
        VideoView videoView = player.findViewById(R.id.video_view);
        // The video address points at the test server's port, and playback has already started
        // because the player calls start in onCreate.
        assertEquals("http://localhost:" + server.port() + "/images/clip.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void likeAndDeleteChangeTheServerAndTheList() {
        row(timeline, 1).findViewById(R.id.ll_like).performClick();
        waitUntil(() -> likeIcon(row(timeline, 1)) == R.drawable.ic_like);
        // Tapping like on a post this user already liked removes the like: the server list becomes
        // empty and the label falls back to Like.
        assertEquals("", server.post("3").get("like_user_id_list").getAsString());
        assertEquals("Like", text(row(timeline, 1), R.id.like_count));

        row(timeline, 1).findViewById(R.id.ll_like).performClick();
        // A second tap likes the post again, and the count reads 1.
        waitUntil(() -> likeIcon(row(timeline, 1)) == R.drawable.ic_like_fill);
        assertEquals("1", text(row(timeline, 1), R.id.like_count));

        row(timeline, 3).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> latestToast() != null);
        // Post 1 is not this user's, so delete is refused with a toast.
        assertEquals("You can delete only your own post", latestToast());
        row(timeline, 0).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> timeline.getAdapter().getItemCount() == 3);
        // Deleting the user's own newest post removes it from the list and from the server.
        assertNull(server.post("4"));
    }

    @Test
    public void searchFiltersPostsByBusinessName() {
        EditText search = home.findViewById(R.id.edt_search_timeline);
        search.setText("sai");
        // Lowercase "sai" matches both of this business's posts, so matching ignores case.
        waitUntil(() -> timeline.getAdapter().getItemCount() == 2);
        search.setText("no such business");
        waitUntil(() -> timeline.getAdapter().getItemCount() == 0);
        search.setText("");
        waitUntil(() -> timeline.getAdapter().getItemCount() == 4);

        // New rows handed to the list are what a later search looks through.
        TimelineAdapter adapter = (TimelineAdapter) timeline.getAdapter();
        RegistrationForm post = new RegistrationForm();
        post.setBusinessName("Fresh Bakery");
        post.setPostType("1");
        adapter.setTimelines(new ArrayList<>(List.of(post)));
        // A one-element array lets the lambda set a flag; the listener runs once filtering, which
        // happens off the calling thread, is done.
        boolean[] filtered = {false};
        adapter.getFilter().filter("bakery", count -> filtered[0] = true);
        waitUntil(() -> filtered[0]);
        assertEquals(1, adapter.getItemCount());
    }
}
