/*
 * Walks the category search, a category's business list and the business details screen against
 * the test server, as a signed-in user. openCategory starts a list the way the category screen
 * would and waits for the expected row count. openDetails builds on it: it taps a row, checks that
 * the category id is passed on and launches the details screen from the started intent. Server
 * records are read back afterwards to check what a screen wrote. Later tests swap in unusable
 * replies to check the error toasts.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.business.common.network.SoapClient;
import app.model.RegistrationForm;

import com.google.gson.Gson;

import com.dalnetra.businessway.activity.BusinessDetailsActivity;
import com.dalnetra.businessway.activity.CategoryWiseBusinessListActivity;
import com.dalnetra.businessway.activity.SearchCategoryActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Find a business by category and use its details.
 */
public class FindBusinessTest extends ServerTest {

    /** Opens a category's business list as the category screen does. */
    private CategoryWiseBusinessListActivity openCategory(String id, int rows) {
        Intent intent = new Intent().putExtra("CategoryId", id).putExtra("CategoryName", "Category " + id);
        CategoryWiseBusinessListActivity list = launch(CategoryWiseBusinessListActivity.class, intent);
        RecyclerView businesses = list.findViewById(R.id.recycler_business_list);
        // Waiting for the exact row count, not just an adapter, holds the test until the server
        // reply has been applied.
        waitUntil(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Opens the details of a business from its category's list, as the user taps it. */
    private BusinessDetailsActivity openDetails(String categoryId, int rows, int position) {
        CategoryWiseBusinessListActivity list = openCategory(categoryId, rows);
        row(list.findViewById(R.id.recycler_business_list), position).performClick();
        Intent details = nextStarted(list);
        assertEquals(categoryId, details.getStringExtra("CategoryId"));
        BusinessDetailsActivity screen = launch(BusinessDetailsActivity.class, details);
        // Further steps wait until the dialog the screen opened is no longer showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void categoriesLeadToTheirBusinessesAndDetails() {
        signIn("9000000003", "pass3");
        SearchCategoryActivity search = launch(SearchCategoryActivity.class, new Intent());
        RecyclerView categories = search.findViewById(R.id.recycler_view_category);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4);
        ((EditText) search.findViewById(R.id.edt_search_product)).setText("REPAIR");
        // The uppercase query still finds one category, so the filter ignores case.
        waitUntil(() -> categories.getAdapter().getItemCount() == 1);
        row(categories, 0).findViewById(R.id.txt_product_name).performClick();
        Intent chosen = nextStarted(search);
        // The tapped category's id and name travel as extras to the business list.
        assertEquals("2", chosen.getStringExtra("CategoryId"));
        assertEquals("Mobile & Electronics Repair", chosen.getStringExtra("CategoryName"));

        CategoryWiseBusinessListActivity list = launch(CategoryWiseBusinessListActivity.class, chosen);
        RecyclerView businesses = list.findViewById(R.id.recycler_business_list);
        waitUntil(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() == 2);
        assertEquals("Mobile & Electronics Repair", text(list, R.id.txt_toolbar_title));
        View first = row(businesses, 0);
        assertEquals("Mauli Mobile Repair Centre", text(first, R.id.txt_company_name));
        // The address line is full_address and city joined by a comma with no space, read from the
        // server's own record of business 2.
        assertEquals(server.business("2").get("full_address").getAsString() + ","
                + server.business("2").get("city").getAsString(), text(first, R.id.txt_address));

        // The filter looks at many fields: here the owner's mobile number of the second one.
        ((EditText) list.findViewById(R.id.edt_search_business)).setText("9000000002");
        waitUntil(() -> businesses.getAdapter().getItemCount() == 1);
        row(businesses, 0).performClick();
        Intent details = nextStarted(list);
        assertEquals(BusinessDetailsActivity.class.getName(), details.getComponent().getClassName());
        // BusinessData carries the whole business as JSON, parsed here with Gson into the form
        // class the app uses.
        assertEquals("Sai Electronics & Services",
                new Gson().fromJson(details.getStringExtra("BusinessData"), RegistrationForm.class).getBusinessName());
    }

    @Test
    public void detailsShowEveryFieldRecordTheVisitAndDialLinkAndZoom() {
        signIn("9000000003", "pass3");
        BusinessDetailsActivity details = openDetails("1", 2, 0);
        assertEquals("Shree Ganesh Kirana Stores", text(details, R.id.txt_company_name));
        assertEquals("Grocery & Kirana", text(details, R.id.txt_category_name));
        assertEquals("Ramesh Patil", text(details, R.id.txt_owner_name));
        assertEquals("Visitors : 5", text(details, R.id.txt_counter));
        assertEquals("Rice,Pulses,Spices,Oil", text(details, R.id.txt_product_name));
        assertEquals("ganeshkirana@example.com", text(details, R.id.txt_email));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_business_photo_third).getVisibility());
        // The third photo slot is shown and the fourth hidden, following the images this business
        // has on the server.
        assertEquals(View.GONE, details.findViewById(R.id.img_business_photo_fourth).getVisibility());
        // Opening the details recorded the visit: the screen showed 5, the count from before,
        // while the server now holds 6 and has added this user, 3, after user 2.
        assertEquals("6", server.business("1").get("visitor_count").getAsString());
        assertEquals("2,3", server.business("1").get("visitor_user_id_list").getAsString());

        details.findViewById(R.id.ll_call).performClick();
        assertEquals("tel:9000000001", nextStarted(details).getDataString());
        details.findViewById(R.id.ll_whatsapp).performClick();
        // WhatsApp opens as a wa.me link built from the same mobile number as the call.
        assertEquals("https://wa.me/9000000001", nextStarted(details).getDataString());
        details.findViewById(R.id.img_business_photo_first).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_document) != null);

        details.findViewById(R.id.llVisitors).performClick();
        // User 3 does not own business 1, so the visitor list is refused with a toast.
        assertEquals("You can not see another business visitors", latestToast());
    }

    @Test
    public void websiteGetsHttpAndOwnerSeesVisitorsOrNone() {
        signIn("9000000002", "pass2");
        BusinessDetailsActivity details = openDetails("2", 2, 1);
        details.findViewById(R.id.txt_website).performClick();
        assertEquals("http://www.saielectronics.example.com", nextStarted(details).getDataString());
        details.findViewById(R.id.llVisitors).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rlVisitorsList) != null);
        RecyclerView visitors = ShadowDialog.getLatestDialog().findViewById(R.id.rlVisitorsList);
        // User 2 owns business 3, so the dialog lists its one visitor, Ramesh Patil.
        assertEquals(1, visitors.getAdapter().getItemCount());
        assertEquals("Ramesh Patil", text(row(visitors, 0), R.id.tVname));

        // Emptying the visitor list on the server must give the no-visitors toast; reopening the
        // screen as the owner must not put an id back into that list.
        server.business("3").addProperty("visitor_user_id_list", "");
        details = openDetails("2", 2, 1);
        details.findViewById(R.id.llVisitors).performClick();
        waitUntil(() -> "No Visitors".equals(latestToast()));
    }

    @Test
    public void inquiryMailIsCheckedSentAndKept() {
        signIn("9000000003", "pass3");
        BusinessDetailsActivity details = openDetails("2", 2, 0);
        details.findViewById(R.id.ll_message).performClick();
        // The first business in category 2 has no email, so the mail dialog never opens.
        assertEquals("Business Email Not Found", latestToast());

        details = openDetails("1", 2, 0);
        details.findViewById(R.id.ll_message).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        EditText body = mail.findViewById(R.id.edt_description);
        body.setText("   ");
        mail.findViewById(R.id.btn_send_msg).performClick();
        // A description made only of spaces is rejected with an error on the field, and nothing is
        // sent.
        assertEquals("Enter Description", body.getError().toString());
        body.setText(" Do you deliver on Sunday? ");
        mail.findViewById(R.id.btn_send_msg).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Mail Sent Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, String> kept = server.outbox().get(0);
        assertEquals("ganeshkirana@example.com", kept.get("to_email"));
        // The kept message is trimmed, and the sender is the signed-in user's id, 3.
        assertEquals("Do you deliver on Sunday?", kept.get("message"));
        assertEquals("3", kept.get("user_id"));
    }

    @Test
    public void noReplyShowsNoInternetConnection() {
        // Nothing listens on port 1, so the connection fails, and the screen reports that failure
        // as no connection.
        SoapClient.serviceUrl = "http://localhost:1/BusinessWay.asmx";
        launch(SearchCategoryActivity.class, new Intent());
        waitUntil(() -> "No Internet Connection".equals(latestToast()));
    }

    @Test
    public void faultyCategoryRepliesShowAnErrorAndKeepTheScreen() throws Exception {
        replyWith(BROKEN_CATEGORY_ROWS);
        SearchCategoryActivity search = launch(SearchCategoryActivity.class, new Intent());
        // A malformed category reply shows a toast and leaves the screen open; typing into the
        // search afterwards must still work on the empty list.
        waitUntil(() -> "Something went wrong".equals(latestToast()));
        ((EditText) search.findViewById(R.id.edt_search_product)).setText("tea");

        replyWith("<Select_UBW_CategoryResponse/>");
        launch(SearchCategoryActivity.class, new Intent());
        // A reply with no result inside shows a second toast; the count runs over the whole test.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
    }
}
