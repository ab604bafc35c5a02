/*
 * Runs the home screen: it fetches banners and the timeline when created, and the user's business
 * rows each time it resumes. Every fetch goes through call, which starts a ServiceCallTask named
 * after the service method. extractResult reduces each reply to the JSON text inside the method's
 * Result element, and the task then dispatches on the method name. Banners fill the pager, the
 * timeline rebuilds the list, business rows are kept in businessDataJson for the other screens,
 * and like or delete answers trigger a fresh timeline load. The search box filters the current
 * list through the adapter's filter, which is reapplied whenever the list is rebuilt.
 */
package com.dalnetra.businessway.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.business.adapter.BannerPagerAdapter;
import app.business.adapter.TimelineAdapter;
import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;
import app.model.Caption;
import app.model.RegistrationForm;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The home: banners, the timeline of posts, and the entries to every other screen.
 */
public class MainActivity extends AppCompatActivity implements TimelineAdapter.OnTimelineClickListener {

    RequestBuilder requestBuilder = new RequestBuilder();
    SoapClient soapClient = new SoapClient();
    SessionPrefs session;
    ViewPager bannerPager;
    RecyclerView timelineRecycler;
    EditText searchEdit;
    TimelineAdapter timelineAdapter;
    /**
     * Null until the first timeline reply arrives. The search watcher checks it before touching
     * timelineAdapter, which is created at the same moment.
     */
    List<RegistrationForm> timelines;
    /**
     * The signed-in user's business rows, handed to the register and update screens.
     */
    String businessDataJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionPrefs(this);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.app_name));
        bannerPager = findViewById(R.id.view_pager_banner);
        timelineRecycler = findViewById(R.id.recycler_view_timeline);
        timelineRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchEdit = findViewById(R.id.edt_search_timeline);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the timeline loads, or while it is empty, does nothing here. The
                // text stays in the box, and showTimeline applies it later.
                if (timelines != null && timelines.size() > 0) {
                    timelineAdapter.getFilter().filter(s.toString());
                }
            }
        });

        open(R.id.btn_search_business, SearchCategoryActivity.class);
        open(R.id.btn_add_business, AddBusinessActivity.class);
        open(R.id.btn_update_business, UpdateBusinessDetailsActivity.class);
        open(R.id.btn_subscription, SubscriptionActivity.class);
        open(R.id.btn_contact_us, ContactUsActivity.class);
        open(R.id.btn_terms, TermsAndConditionActivity.class);

        // The banner and timeline calls run in parallel on the thread pool, so their replies may
        // arrive in either order; each reply is handled by its own task.
        call("Select_UBW_Banner", requestBuilder.buildBannerRequest());
        loadTimeline();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so the business rows are fetched on the first start as
        // well.
        super.onResume();
        // Reloaded on every return, as registering or updating changes the rows.
        call("Select_UBW_User_Business_Data", requestBuilder.buildUserBusinessRequest(session.getUserId()));
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, screen);
                // businessDataJson is read when the button is pressed, not when the listener is
                // set, so each screen gets the rows from the latest completed reload. Before the
                // first reply arrives, it is an empty string.
                intent.putExtra("BusinessData", businessDataJson);
                startActivity(intent);
            }
        });
    }

    void loadTimeline() {
        call("Select_UBW_Timeline", requestBuilder.buildTimelineRequest(session.getUserId()));
    }

    private void call(String methodName, String body) {
        // The method name goes to the task, for dispatching the reply, and also as parameter 0,
        // for the SOAPAction header.
        new ServiceCallTask(methodName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, methodName, body);
    }

    @Override
    public void onItemClick(RegistrationForm timeline, int position) {
        // A post's photo, call, like, share and delete parts have their own actions.
    }

    @Override
    public void onLikeClick(RegistrationForm timeline, int position, LinearLayout likeLayout) {
        // The like is sent without changing the view. The count updates when the timeline reload
        // that follows the server's answer arrives.
        call("UBW_Timeline_Like", requestBuilder.buildTimelineLikeRequest(session.getUserId(), timeline.getId()));
    }

    @Override
    public void onDeleteClick(RegistrationForm timeline, int position) {
        call("Delete_UBW_Timeline", requestBuilder.buildDeleteTimelineRequest(session.getUserId(), timeline.getId()));
    }

    @Override
    public void onShareClick(RegistrationForm timeline, int position, ImageView photoView) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, timeline.getBusinessName() + "\n" + timeline.getPostDesc() + "\n" + timeline.getPostUrl());
        share.setType("text/plain");
        // The image already shown in the post goes with it.
        Drawable drawable = photoView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // insertImage writes the bitmap into the shared image store and returns its content
            // address, or null on failure. On failure the share stays plain text.
            String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                    ((BitmapDrawable) drawable).getBitmap(), timeline.getBusinessName(), timeline.getPostDesc());
            if (imageUri != null) {
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            }
        }
        startActivity(Intent.createChooser(share, "Share"));
    }

    String extractResult(String data, String methodName) {
        // Defaults to an empty JSON array, so a reply with no matching element parses cleanly and
        // yields no rows. For Select_UBW_Timeline it looks for Select_UBW_TimelineResponse and,
        // inside it, Select_UBW_TimelineResult. When there are several matches, the last one wins.
        String result = "[]";
        NodeList nodes = soapClient.parseDocument(data).getElementsByTagName(methodName + "Response");
        for (int i = 0; i < nodes.getLength(); i++) {
            NodeList values = ((Element) nodes.item(i)).getElementsByTagName(methodName + "Result");
            if (values.getLength() > 0) result = values.item(0).getTextContent();
        }
        return result;
    }

    public class ServiceCallTask extends AsyncTask<String, Void, String> {
        String methodName;

        ServiceCallTask(String methodName) {
            this.methodName = methodName;
        }

        @Override
        protected String doInBackground(String... params) {
            return soapClient.sendRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.equals("")) {
                Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray rows = new JSONArray(extractResult(response, methodName));
                if (methodName.equals("Select_UBW_Banner")) {
                    List<Caption> banners = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        Caption banner = new Caption();
                        banner.setBannerImage(rows.getJSONObject(i).getString("banner_image"));
                        banners.add(banner);
                    }
                    bannerPager.setAdapter(new BannerPagerAdapter(MainActivity.this, banners));
                } else if (methodName.equals("Select_UBW_Timeline")) {
                    showTimeline(rows);
                } else if (methodName.equals("Select_UBW_User_Business_Data")) {
                    // No rows store an empty string rather than [], so the receiving screens see
                    // the same value as before any load.
                    businessDataJson = rows.length() > 0 ? rows.toString() : "";
                } else if (rows.length() > 0) {
                    // A like or a delete: the server's answer, then the changed timeline.
                    JSONObject status = rows.getJSONObject(0);
                    // A status other than 1 shows the server's message, but the timeline is
                    // reloaded either way.
                    if (!status.getString("Query_Status").equals("1")) {
                        Toast.makeText(MainActivity.this, status.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                    loadTimeline();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void showTimeline(JSONArray rows) throws JSONException {
        // Each load replaces the old list and adapter with new ones rather than updating them in
        // place.
        timelines = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            RegistrationForm post = new RegistrationForm();
            // getString throws for any missing key, which drops the whole load into the caller's
            // catch and leaves the previous list on screen.
            post.setId(row.getString("id"));
            post.setUserId(row.getString("create_by"));
            post.setBusinessName(row.getString("business_name"));
            post.setLogo(row.getString("business_logo"));
            post.setMobileNo(row.getString("mobile_no"));
            post.setPostType(row.getString("post_type"));
            post.setPostUrl(row.getString("post_url"));
            post.setPostDesc(row.getString("post_desc"));
            post.setLikeCount(row.getString("like_count"));
            post.setLikeUserIdList(row.getString("like_user_id_list"));
            post.setCreateDate(row.getString("create_date"));
            timelines.add(post);
        }
        timelineAdapter = new TimelineAdapter(this, timelines, this);
        timelineRecycler.setAdapter(timelineAdapter);
        // Reapplies the current search text, so a reload after a like or a delete keeps the list
        // filtered.
        if (timelines.size() > 0 && searchEdit.getText().length() > 0) {
            timelineAdapter.getFilter().filter(searchEdit.getText().toString());
        }
    }
}
