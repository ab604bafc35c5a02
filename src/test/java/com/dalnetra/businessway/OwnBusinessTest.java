/*
 * Covers the owner's own screens against the test server: registering a business, the summary
 * shown once registered, updating the details and uploading a photo. Screens that return a result,
 * such as the category picker and the image chooser, are launched separately, and their result is
 * handed back with receiveResult because nothing delivers it between them here. The helpers type
 * text, read a field's error message (null when there is none) and add a product chip. Server
 * records are read after each flow to check what was stored.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SessionPrefs;

import com.dalnetra.businessway.activity.AddBusinessActivity;
import com.dalnetra.businessway.activity.CategorySelectionActivity;
import com.dalnetra.businessway.activity.ImageUploadingActivity;
import com.dalnetra.businessway.activity.MainActivity;
import com.dalnetra.businessway.activity.SubscriptionActivity;
import com.dalnetra.businessway.activity.UpdateBusinessDetailsActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register and update one's business, with its logo and photos.
 */
public class OwnBusinessTest extends ServerTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void addProduct(Activity screen, String name) {
        type(screen, R.id.edt_product_name, name);
        screen.findViewById(R.id.btn_add_product).performClick();
    }

    @Test
    public void registerPicksCategoryAddsProductsChecksAndOpensSubscription() {
        signIn("9000000003", "pass3");
        AddBusinessActivity add = launch(AddBusinessActivity.class, fromHome(R.id.btn_add_business, false));
        // A user without a business sees the form and not the registered-business summary.
        assertEquals(View.GONE, add.findViewById(R.id.ll_already_reg_bus_details).getVisibility());

        add.findViewById(R.id.rl_select_category).performClick();
        Intent pick = nextStarted(add);
        CategorySelectionActivity categories = launch(CategorySelectionActivity.class, pick);
        RecyclerView list = categories.findViewById(R.id.recycler_view_category);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        type(categories, R.id.edt_search_product, "tailor");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.txt_product_name).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
        // The picker's result intent is fed back to the register screen by hand, and the screen
        // then shows the chosen category name.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("Tailoring & Boutique", text(add, R.id.txt_select_category));

        ViewGroup chips = add.findViewById(R.id.flex_box_layout);
        addProduct(add, " Shirts ");
        addProduct(add, "Kurtis");
        addProduct(add, "  ");
        assertEquals("Enter Product Name", error(add, R.id.edt_product_name));
        chips.getChildAt(0).findViewById(R.id.img_remove).performClick();
        addProduct(add, "Blouses");
        // The blank name was refused with an error, and the first chip, Shirts, was removed,
        // leaving Kurtis and Blouses.
        assertEquals(2, chips.getChildCount());

        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Business Name", error(add, R.id.edt_busi_name));
        type(add, R.id.edt_busi_name, "Kavya Boutique");
        add.findViewById(R.id.btn_submit).performClick();
        // Submit checks the business name before the mobile number.
        assertEquals("Enter Mobile Number", error(add, R.id.edt_mobile_number));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "No id"));
        add.findViewById(R.id.btn_submit).performClick();
        // A result whose data carries no category id leaves no category chosen, and submitting
        // then asks for a product.
        assertEquals("Select Product", latestToast());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        type(add, R.id.edt_mobile_number, "9000000003");
        add.findViewById(R.id.btn_submit).performClick();
        // On success the screen finishes and opens the subscription screen next.
        waitUntil(add::isFinishing);
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(add).getComponent().getClassName());

        JsonObject stored = server.business("5");
        assertEquals("Kavya Boutique", stored.get("business_name").getAsString());
        assertEquals("3", stored.get("create_by").getAsString());
        assertEquals("3", stored.get("product_id").getAsString());
        assertEquals("Kurtis,Blouses", stored.get("product_name_list").getAsString());
        // The new record is number 5, made by user 3 under category 3, with only the two remaining
        // products, and the empty pincode is stored as 0.
        assertEquals("0", stored.get("pincode").getAsString());

        AddBusinessActivity again = launch(AddBusinessActivity.class, new Intent());
        type(again, R.id.edt_busi_name, "Second Shop");
        type(again, R.id.edt_mobile_number, "9000000003");
        // Clearing earlier toasts means the next check sees only this submit's toast.
        ShadowToast.reset();
        again.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Product", latestToast());
        again.findViewById(R.id.rl_select_category).performClick();
        shadowOf(again).receiveResult(nextStarted(again), Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        again.findViewById(R.id.btn_submit).performClick();
        // Once every field passes, the server refuses a second business for the same user.
        waitUntil(() -> "You have already registered a business".equals(latestToast()));
    }

    @Test
    public void registeredUserSeesSummaryWithExpiryAndPayButton() {
        // Marking user 1 paid before signing in gives the summary with an expiry date and an OK
        // button instead of a payment offer.
        server.user("1").addProperty("paid", "1");
        signIn("9000000001", "pass1");
        AddBusinessActivity paid = launch(AddBusinessActivity.class, fromHome(R.id.btn_add_business, true));
        assertEquals(View.GONE, paid.findViewById(R.id.ll_business_form).getVisibility());
        assertEquals("Shree Ganesh Kirana Stores", text(paid, R.id.txt_business_name));
        // The expiry date shows as day-month-year.
        assertEquals("31-03-2027", text(paid, R.id.txt_expiry_date));
        assertEquals("OK", ((Button) paid.findViewById(R.id.btn_pay_now)).getText().toString());

        signIn("9000000002", "pass2");
        AddBusinessActivity unpaid = launch(AddBusinessActivity.class, fromHome(R.id.btn_add_business, true));
        // User 2 has not paid, so the button offers a subscription and opens that screen.
        assertEquals("Get Subscription", ((Button) unpaid.findViewById(R.id.btn_pay_now)).getText().toString());
        unpaid.findViewById(R.id.btn_pay_now).performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(unpaid).getComponent().getClassName());
    }

    @Test
    public void updateIsPrefilledCheckedStoredAndLeadsHome() {
        signIn("9000000002", "pass2");
        UpdateBusinessDetailsActivity update = launch(UpdateBusinessDetailsActivity.class, fromHome(R.id.btn_update_business, true));
        assertEquals("Sai Electronics & Services", ((EditText) update.findViewById(R.id.edt_busi_name)).getText().toString());
        // Fields are filled from the current business, and an empty district stays empty.
        assertEquals("", ((EditText) update.findViewById(R.id.edt_district)).getText().toString());
        ViewGroup chips = update.findViewById(R.id.flex_box_layout);
        int products = chips.getChildCount();
        assertTrue(products > 1);

        type(update, R.id.edt_mobile_number, "");
        update.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Mobile Number", error(update, R.id.edt_mobile_number));
        type(update, R.id.edt_busi_name, "");
        update.findViewById(R.id.btn_submit).performClick();
        // With both fields empty, the business name error is the one the test expects.
        assertEquals("Enter Business Name", error(update, R.id.edt_busi_name));

        type(update, R.id.edt_busi_name, "Sai Electronics Hub");
        type(update, R.id.edt_mobile_number, "9000000222");
        type(update, R.id.edt_pincode, "");
        chips.getChildAt(0).findViewById(R.id.img_remove).performClick();
        addProduct(update, "Inverters");
        update.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Business Updated Successfully", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog returns to the home screen.
        assertEquals(MainActivity.class.getName(), nextStarted(update).getComponent().getClassName());

        JsonObject stored = server.business("3");
        assertEquals("Sai Electronics Hub", stored.get("business_name").getAsString());
        assertEquals("9000000222", stored.get("mobile_no").getAsString());
        assertEquals("0", stored.get("pincode").getAsString());
        String[] list = stored.get("product_name_list").getAsString().split(",");
        // Removing one chip and adding one keeps the count, with the new product last; the cleared
        // pincode was stored as 0.
        assertEquals(products, list.length);
        assertEquals("Inverters", list[list.length - 1]);
    }

    @Test
    public void faultyRepliesToCategoryPickAndUpdateShowAnError() throws Exception {
        signIn("9000000002", "pass2");
        UpdateBusinessDetailsActivity update = launch(UpdateBusinessDetailsActivity.class, fromHome(R.id.btn_update_business, true));
        replyWith("<Other/>");
        update.findViewById(R.id.btn_submit).performClick();
        // An unexpected reply element makes the update show the generic error toast.
        waitUntil(() -> "Something went wrong".equals(latestToast()));
        launch(CategorySelectionActivity.class, new Intent());
        // The category screen launched next also shows a toast, bringing the count to two.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);

        replyWith(BROKEN_CATEGORY_ROWS);
        CategorySelectionActivity categories = launch(CategorySelectionActivity.class, new Intent());
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // Typing after a malformed category reply must not break the search box; the test only
        // needs no exception to be thrown.
        type(categories, R.id.edt_search_product, "tea");
    }

    @Test
    public void uploadedPhotoIsStoredAndKeptInItsSlot() throws Exception {
        SessionPrefs session = signIn("9000000003", "pass3");
        // Only the logo is set beforehand, so the test can check that uploading to slot 2 leaves
        // the logo and slot 1 as they were.
        session.saveImages("http://localhost/logo.png", "", "", "", "", "");
        // Granting camera and storage permissions up front lets the photo flows go ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddBusinessActivity add = launch(AddBusinessActivity.class, new Intent());
        add.findViewById(R.id.img_business_photo_second).performClick();
        Intent open = nextStarted(add);
        assertEquals("2", open.getStringExtra("ImageType"));
        assertEquals("1", open.getStringExtra("IntentType"));

        ImageUploadingActivity uploader = launch(ImageUploadingActivity.class, open);
        uploader.findViewById(R.id.btn_upload).performClick();
        // Uploading before an image is chosen is refused with a toast.
        assertEquals("Select Image", latestToast());
        uploader.findViewById(R.id.btn_choose_image).performClick();
        Intent chooser = nextStarted(uploader);
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is given a stream for the picked address, so the uploader reads
        // these eight bytes as the chosen image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(uploader).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        uploader.findViewById(R.id.btn_upload).performClick();
        waitUntil(uploader::isFinishing);

        assertEquals("http://localhost/logo.png", session.getImageLogo());
        assertEquals("", session.getImage1());
        String url = session.getImage2();
        // The stored address begins with the upload base followed by business_3_2_; the test does
        // not fix what comes after it.
        assertTrue(url.startsWith(session.getReturnBusinessImageUploadUrl() + "business_3_2_"));
        try (InputStream served = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one character, so comparing the strings compares the
            // bytes the server serves with the bytes uploaded.
            assertEquals(new String(image, "ISO-8859-1"), new String(served.readAllBytes(), "ISO-8859-1"));
        }
    }
}
