/*
 * Runs a business registration form that can also open prefilled for editing. onCreate binds the
 * views, fills the form from a JSON array passed in the launching intent, and shows either the
 * editable form or a read-only summary, depending on the session's registration flag. Each image
 * slot opens a separate upload screen after a storage and camera permission check; onResume and
 * onActivityResult refresh the slot views and the Base64 strings that are submitted. Submit checks
 * three fields, builds a SOAP request from the form, the product chips and the six image strings,
 * and runs RegisterBusinessTask off the UI thread. That task parses an XML reply into
 * registerResponse and then reads it as JSON to decide whether to go on to the subscription
 * screen.
 */
package com.dalnetra.businessway.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.dalnetra.businessway.R;
import com.dalnetra.businessway.more.ImageHelper;

import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Form state lives in fields that are shared by the click listeners, onActivityResult, onResume
 * and the background task's result handler, which all run on the main thread.
 */
public class AddBusinessActivity extends AppCompatActivity
{
    private ImageView mainPhotoView;
    private EditText businessNameEdit, productNameEdit, descriptionEdit, firstNameEdit, lastNameEdit, mobileEdit, whatsappEdit, emailEdit, websiteEdit, countryEdit, stateEdit, districtEdit, talukaEdit, cityEdit, addressEdit, pincodeEdit;
    private Button submitButton;
    Button payButton;
    TextView categoryView, businessNameView, productNameView, productNameListView, descriptionView, mobileView, expiryView;
    ImageView photoFirstView, photoSecondView, photoThirdView, photoFourthView, photoFifthView, logoView, arrowView;
    Dialog progressDialog;
    /**
     * Holds the image picked under request code 0, either the camera thumbnail or the full bitmap
     * loaded from the returned URI.
     */
    private Bitmap selectedBitmap;
    /**
     * PNG bytes of selectedBitmap, kept in a field so the runnables in onActivityResult can encode
     * them into the matching Base64 string.
     */
    private byte[] selectedImageBytes;
    Button addProductButton;
    FlexboxLayout productFlexLayout;
    SessionPrefs userSession;
    /**
     * Backs the product chips shown in productFlexLayout; on submit its entries are joined with
     * commas into a single request argument.
     */
    List<String> productList;
    RelativeLayout categoryRow;
    /**
     * Parsed from the BusinessData extra, and only its first object is read; it stays null when
     * that extra is empty.
     */
    JSONArray businessDataArray;
    LinearLayout alreadyRegisteredLayout, businessFormLayout;
    SoapClient apiClient;
    RequestBuilder requestBuilder;
    /**
     * Written by parseRegisterResponse and read by onPostExecute right after it. It starts as ""
     * and keeps its previous value when a reply has no result element.
     */
    String registerResponse = "", queryStatus;
    String businessDataJson;
    /**
     * Image URLs from the intent extras; during prefill they take precedence over the image values
     * stored in the business JSON.
     */
    String logoUrl, photoUrl1, photoUrl2, photoUrl3, photoUrl4, photoUrl5;
    /**
     * Empty until a category is picked, so the submit check asks for one.
     */
    String productId = "";
    /**
     * All three must be granted before the upload screen opens; onRequestPermissionsResult checks
     * the grant results by position in this same order.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Sent in a fixed order: the logo first, then photos one to five. Each starts empty, prefill
     * replaces it with the server's stored value, and a newly picked image replaces it with
     * freshly encoded data, so an image the user never touches is resubmitted as the server gave
     * it.
     */
    private String logoBase64 = "", photoBase64First = "", photoBase64Second = "", photoBase64Third = "", photoBase64Fourth = "", photoBase64Fifth = "";
    /**
     * onActivityResult picks the target view by this value: 1 is the logo, 2 to 6 are photos one
     * to five, and any other value updates no slot.
     */
    int selectedImageSlot = 0;
    /**
     * Passed to the upload screen as ImageType, with "0" for the logo and "1" to "5" for the
     * photos. It is kept in a field so that a permission grant can reopen the same slot.
     */
    String selectedImageType = "0";

    /**
     * PNG is lossless, so the quality argument of 100 does not change the output. Base64.DEFAULT
     * wraps the encoded text with line breaks, and the server receives it in that form.
     */
    private String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Creates one request builder and one SOAP client per activity instance; the background task
     * and the XML parsing both use these same objects.
     */
    public AddBusinessActivity() {
        requestBuilder = new RequestBuilder();
        apiClient = new SoapClient();
    }

    /**
     * Returns false as soon as any permission is not granted. Below Android M, or when context or
     * permissions is null, it returns true without checking, because runtime grants only exist
     * from M onward.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends one SOAP call on a background thread and handles the reply on the main thread;
     * taskName decides how a non-empty reply is processed.
     */
    public class RegisterBusinessTask extends AsyncTask<String, Void, String> {
        String taskName;

        /**
         * Only "Register_Business" has a handler, so for any other name a non-empty reply is
         * silently ignored.
         */
        RegisterBusinessTask(String taskName) {
            this.taskName = taskName;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the operation name and params[1] is the request body, matching the two
            // arguments passed in the submit listener.
            return apiClient.sendRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply is reported as a lost connection, and the progress dialog is closed
            // in this branch as well as in the success branch.
            if (result.equals("")) {
                dismissProgressDialog();
                Toast.makeText(AddBusinessActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (taskName.equals("Register_Business")) {
                dismissProgressDialog();
                // Must run before the JSON read below, because it fills registerResponse, which
                // that read parses.
                parseRegisterResponse(result, "Register_BusinessResponse");
                try {
                    // If the reply had no result element, registerResponse is still "", so the
                    // JSONArray constructor throws and the user sees the generic error toast.
                    JSONArray responseDataArray = new JSONArray(registerResponse);
                    String queryResponse = responseDataArray.getJSONObject(0).getString("Message");
                    queryStatus = responseDataArray.getJSONObject(0).getString("Query_Status");
                    // A Query_Status of "1" means the registration succeeded. The activity then
                    // opens the subscription screen and finishes, so Back does not return to the
                    // form; any other status shows the server's Message text.
                    if (queryStatus.equals("1")) {
                        Intent intent = new Intent(AddBusinessActivity.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AddBusinessActivity.this, queryResponse, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddBusinessActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Parses the reply into a DOM and, for each element named responseName, copies the text of its
     * first Register_BusinessResult child into registerResponse. When several elements match, the
     * last one that has a result wins.
     */
    public void parseRegisterResponse(String resultResponse, String responseName) {
        Document document = apiClient.parseDocument(resultResponse);
        NodeList nodeList = document.getElementsByTagName(responseName);
        if (nodeList.getLength() > 0) {
            // NodeList.item returns null for an index at or past the end, and the null check below
            // skips that case.
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element ele = (Element) nodeList.item(i);
                String test;
                if (ele != null && ele.getElementsByTagName("Register_BusinessResult").getLength() > 0) {
                    test = ele.getElementsByTagName("Register_BusinessResult").item(0).getTextContent();
                    registerResponse = test;
                }
            }
        }
    }

    /**
     * Decodes a file at a reduced size using a power-of-two sample rate. For a 1000x800 image the
     * loop gives i=2 (500, 400), then 4 (250, 200), then 8 (125, 100), and stops because
     * 1000/8/2=62 is below 100, so the result is about 125x100. An image smaller than 200 pixels
     * on either side decodes at full size.
     */
    public Bitmap decodeScaledBitmap(String pathName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight, without allocating any pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            int i = 1;
            // Keep doubling the sample size while both halved dimensions stay at least 100px
            while (options.outWidth / i / 2 >= 100 && options.outHeight / i / 2 >= 100) {
                i *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so the second decode produces a
            // real bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = i;

            return BitmapFactory.decodeFile(pathName, options);
        } catch (Throwable th) {
            return null;
        }
    }
    /**
     * Works only after showProgressDialog has created progressDialog; calling it before then would
     * dereference a null field.
     */
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. An empty
     * cursor makes getString throw, which the request code 1 branch catches and ignores.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } else
            return null;
    }

    /**
     * Handles three request codes: 108 for the category picker, 1 for a picked file read from its
     * path, and 0 for a camera or picker result read through its URI or thumbnail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category screen returns the display text in "data" and the id in "ProductId". The id
        // fills productId, which the submit check requires; a cancelled pick with no data changes
        // nothing.
        if (requestCode == 108) {
            if (data != null) {
                categoryView.setText(data.getStringExtra("data"));
                productId = data.getStringExtra("ProductId");
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    String path = getPathFromUri(data.getData());
                    Bitmap correctedBitmap = ImageHelper.correctBitmap(path, decodeScaledBitmap(path));

                    if (selectedImageSlot == 1) {
                        mainPhotoView.setImageBitmap(correctedBitmap);
                        logoBase64 = encodeBitmapToBase64(correctedBitmap);
                    } else if (selectedImageSlot == 2) {
                        photoFirstView.setImageBitmap(correctedBitmap);
                        photoBase64First = encodeBitmapToBase64(correctedBitmap);
                    } else if (selectedImageSlot == 3) {
                        photoSecondView.setImageBitmap(correctedBitmap);
                        photoBase64Second = encodeBitmapToBase64(correctedBitmap);
                    } else if (selectedImageSlot == 4) {
                        photoThirdView.setImageBitmap(correctedBitmap);
                        photoBase64Third = encodeBitmapToBase64(correctedBitmap);
                    } else if (selectedImageSlot == 5) {
                        photoFourthView.setImageBitmap(correctedBitmap);
                        photoBase64Fourth = encodeBitmapToBase64(correctedBitmap);
                    } else if (selectedImageSlot == 6) {
                        photoFifthView.setImageBitmap(correctedBitmap);
                        photoBase64Fifth = encodeBitmapToBase64(correctedBitmap);
                    }

                } catch (Exception e) {

                }
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                try {

                    // With no URI, the image is read from the "data" extra as a bitmap, which is
                    // how a camera capture without an output file returns its image.
                    if (data.getData() == null) {
                        selectedBitmap = (Bitmap) data.getExtras().get("data");
                    } else {
                        selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    }

                    // The bytes are stored before the slot check so that every slot's runnable
                    // encodes the same image.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    selectedImageBytes = byteArrayOutputStream.toByteArray();

                    if (selectedImageSlot == 1) {
                        mainPhotoView.setImageBitmap(selectedBitmap);
                        // onActivityResult already runs on the main thread, and runOnUiThread
                        // executes the runnable at once in that case, so the Base64 field is set
                        // before this method returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoBase64 = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    } else if (selectedImageSlot == 2) {
                        photoFirstView.setImageBitmap(selectedBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoBase64First = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    } else if (selectedImageSlot == 3) {
                        photoSecondView.setImageBitmap(selectedBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoBase64Second = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    } else if (selectedImageSlot == 4) {
                        photoThirdView.setImageBitmap(selectedBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoBase64Third = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    } else if (selectedImageSlot == 5) {
                        photoFourthView.setImageBitmap(selectedBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoBase64Fourth = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    } else if (selectedImageSlot == 6) {
                        photoFifthView.setImageBitmap(selectedBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoBase64Fifth = Base64.encodeToString(selectedImageBytes, Base64.DEFAULT);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Failures in this branch, such as a null bitmap or an unreadable URI, show a
                    // toast instead of failing silently.
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Order matters: the views and session are bound first, the prefill then reads the intent
     * JSON, and the registered-state branch near the end reuses businessDataArray filled by that
     * prefill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business);

        mainPhotoView = findViewById(R.id.img_business_photo);
        businessNameEdit = findViewById(R.id.edt_busi_name);
        productNameEdit = findViewById(R.id.edt_product_name);
        descriptionEdit = findViewById(R.id.edt_busi_description);
        firstNameEdit = findViewById(R.id.edt_first_name);
        lastNameEdit = findViewById(R.id.edt_last_name);
        mobileEdit = findViewById(R.id.edt_mobile_number);
        whatsappEdit = findViewById(R.id.edt_whatsapp_number);
        emailEdit = findViewById(R.id.edt_email);
        websiteEdit = findViewById(R.id.edt_website);
        countryEdit = findViewById(R.id.edt_country);
        stateEdit = findViewById(R.id.edt_state);
        districtEdit = findViewById(R.id.edt_district);
        talukaEdit = findViewById(R.id.edt_taluka);
        cityEdit = findViewById(R.id.edt_city);
        addressEdit = findViewById(R.id.edt_busi_address);
        pincodeEdit = findViewById(R.id.edt_pincode);
        submitButton = findViewById(R.id.btn_submit);
        categoryView = findViewById(R.id.txt_select_category);
        photoFirstView = findViewById(R.id.img_business_photo_first);
        photoSecondView = findViewById(R.id.img_business_photo_second);
        photoThirdView = findViewById(R.id.img_business_photo_third);
        photoFourthView = findViewById(R.id.img_business_photo_fourth);
        photoFifthView = findViewById(R.id.img_business_photo_fifth);
        addProductButton = findViewById(R.id.btn_add_product);
        productFlexLayout = findViewById(R.id.flex_box_layout);
        alreadyRegisteredLayout = findViewById(R.id.ll_already_reg_bus_details);
        businessFormLayout = findViewById(R.id.ll_business_form);
        payButton = findViewById(R.id.btn_pay_now);
        logoView = findViewById(R.id.img_logo);
        businessNameView = findViewById(R.id.txt_business_name);
        productNameView = findViewById(R.id.txt_product_name);
        productNameListView = findViewById(R.id.txt_product_name_list);
        descriptionView = findViewById(R.id.txt_description);
        mobileView = findViewById(R.id.txt_mobile_number);
        expiryView = findViewById(R.id.txt_expiry_date);
        userSession = new SessionPrefs(AddBusinessActivity.this);

        ImageView backImgView = findViewById(R.id.img_action_back);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarTitleView = findViewById(R.id.txt_toolbar_title);
        toolbarTitleView.setText("Business Registration");

        productList = new LinkedList<>();
        categoryRow = findViewById(R.id.rl_select_category);
        arrowView = findViewById(R.id.img_arrow);

        // The arrow and the whole row forward their clicks to categoryView, so all three open the
        // same category picker with request code 108.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryView.performClick();
            }
        });

        categoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryView.performClick();
            }
        });

        // BusinessData is also passed on to the upload screen by openImageUploader, so the JSON
        // travels with the user between the two screens.
        Intent companyDataIntent = getIntent();
        businessDataJson = companyDataIntent.getStringExtra("BusinessData");
        logoUrl = companyDataIntent.getStringExtra("ImageLogo");
        photoUrl1 = companyDataIntent.getStringExtra("Image1");
        photoUrl2 = companyDataIntent.getStringExtra("Image2");
        photoUrl3 = companyDataIntent.getStringExtra("Image3");
        photoUrl4 = companyDataIntent.getStringExtra("Image4");
        photoUrl5 = companyDataIntent.getStringExtra("Image5");

        // These first loads use the intent URLs. The prefill below may load the same or fallback
        // images, and onResume may replace them again with session URLs.
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(AddBusinessActivity.this).load(logoUrl).into(mainPhotoView);
        }
        if (!TextUtils.isEmpty(photoUrl1)) {
            Glide.with(AddBusinessActivity.this).load(photoUrl1).into(photoFirstView);
        }
        if (!TextUtils.isEmpty(photoUrl2)) {
            Glide.with(AddBusinessActivity.this).load(photoUrl2).into(photoSecondView);
        }
        if (!TextUtils.isEmpty(photoUrl3)) {
            Glide.with(AddBusinessActivity.this).load(photoUrl3).into(photoThirdView);
        }
        if (!TextUtils.isEmpty(photoUrl4)) {
            Glide.with(AddBusinessActivity.this).load(photoUrl4).into(photoFourthView);
        }
        if (!TextUtils.isEmpty(photoUrl5)) {
            Glide.with(AddBusinessActivity.this).load(photoUrl5).into(photoFifthView);
        }

        // Prefill runs only when BusinessData is present; otherwise the form starts empty and
        // productId stays "".
        if (!TextUtils.isEmpty(businessDataJson)) {
            try {
                businessDataArray = new JSONArray(businessDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getString throws on a missing key, which skips every field after it. district
                // alone uses optString, so a missing district gives an empty field instead of
                // stopping the prefill.
                JSONObject businessObject = businessDataArray.getJSONObject(0);
                businessNameEdit.setText(businessObject.getString("business_name"));
                descriptionEdit.setText(businessObject.getString("business_desc"));
                firstNameEdit.setText(businessObject.getString("first_name"));
                lastNameEdit.setText(businessObject.getString("last_name"));
                mobileEdit.setText(businessObject.getString("mobile_no"));
                whatsappEdit.setText(businessObject.getString("whatsapp_no"));
                emailEdit.setText(businessObject.getString("business_email"));
                websiteEdit.setText(businessObject.getString("business_website"));
                countryEdit.setText(businessObject.getString("country"));
                stateEdit.setText(businessObject.getString("state"));
                districtEdit.setText(businessObject.optString("district"));
                talukaEdit.setText(businessObject.getString("taluka"));
                cityEdit.setText(businessObject.getString("city"));
                addressEdit.setText(businessObject.getString("full_address"));
                pincodeEdit.setText(businessObject.getString("pincode"));
                categoryView.setText(businessObject.getString("product_name"));
                // A prefilled productId satisfies the submit check without the user opening the
                // category picker again.
                productId = businessObject.getString("product_id");
                String productNameList = businessObject.getString("product_name_list");
                // The product list is comma-separated. A value without a comma becomes a single
                // entry; an empty value adds no chip.
                if (productNameList.contains(",")) {
                    // For example, "Tea,Coffee" splits into "Tea" and "Coffee", adding two list
                    // entries and two chips in that order.
                    String[] productItems = productNameList.split(",");

                    for (int i = 0; i < productItems.length; i++) {

                        productList.add(productItems[i]);

                        LayoutInflater inflater = LayoutInflater.from(AddBusinessActivity.this);
                        View product = inflater.inflate(R.layout.product_item, null, false);
                        TextView productNameView = product.findViewById(R.id.txt_product_name);
                        ImageView removeProdImgView = product.findViewById(R.id.img_remove);
                        productNameView.setText(productItems[i]);
                        // Each remove button is tied to its own chip view and text.
                        // List.remove(Object) deletes only the first equal entry, so with
                        // duplicate names each click drops one copy.
                        removeProdImgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productList != null && productList.size() > 0) {
                                    productList.remove(productNameView.getText().toString().trim());
                                }
                                productFlexLayout.removeView(product);
                            }
                        });
                        productFlexLayout.addView(product);
                    }
                } else if (!productNameList.isEmpty()) {
                    productList.add(productNameList);
                    LayoutInflater inflater = LayoutInflater.from(AddBusinessActivity.this);
                    View product = inflater.inflate(R.layout.product_item, null, false);
                    TextView productNameView = product.findViewById(R.id.txt_product_name);
                    ImageView removeProdImgView = product.findViewById(R.id.img_remove);
                    productNameView.setText(productNameList);
                    removeProdImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (productList != null && productList.size() > 0) {
                                productList.remove(productNameView.getText().toString().trim());
                            }
                            productFlexLayout.removeView(product);
                        }
                    });
                    productFlexLayout.addView(product);
                }

                // The server's stored values become the strings that are submitted, so images left
                // unchanged are sent back exactly as they arrived.
                logoBase64 = businessObject.getString("business_logo");
                photoBase64First = businessObject.getString("business_photo1");
                photoBase64Second = businessObject.getString("business_photo2");
                photoBase64Third = businessObject.getString("business_photo3");
                photoBase64Fourth = businessObject.getString("business_photo4");
                photoBase64Fifth = businessObject.getString("business_photo5");

                // For each slot, an intent URL takes precedence; only when it is empty is the
                // value stored in the JSON loaded as the image source.
                if (!TextUtils.isEmpty(logoUrl)) {
                    Glide.with(AddBusinessActivity.this).load(logoUrl).into(mainPhotoView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_logo"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_logo")).into(mainPhotoView);
                }

                if (!TextUtils.isEmpty(photoUrl1)) {
                    Glide.with(AddBusinessActivity.this).load(photoUrl1).into(photoFirstView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_photo1"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_photo1")).into(photoFirstView);
                }

                if (!TextUtils.isEmpty(photoUrl2)) {
                    Glide.with(AddBusinessActivity.this).load(photoUrl2).into(photoSecondView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_photo2"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_photo2")).into(photoSecondView);
                }

                if (!TextUtils.isEmpty(photoUrl3)) {
                    Glide.with(AddBusinessActivity.this).load(photoUrl3).into(photoThirdView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_photo3"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_photo3")).into(photoThirdView);
                }

                if (!TextUtils.isEmpty(photoUrl4)) {
                    Glide.with(AddBusinessActivity.this).load(photoUrl4).into(photoFourthView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_photo4"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_photo4")).into(photoFourthView);
                }

                if (!TextUtils.isEmpty(photoUrl5)) {
                    Glide.with(AddBusinessActivity.this).load(photoUrl5).into(photoFifthView);
                } else if (!TextUtils.isEmpty(businessObject.getString("business_photo5"))) {
                    Glide.with(AddBusinessActivity.this).load(businessObject.getString("business_photo5")).into(photoFifthView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each slot listener first records its ImageType and then either asks for permissions with
        // code 555 or opens the upload screen directly; below Android M no request is made.
        photoFirstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType = "1";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);
                    } else {
                        openImageUploader(selectedImageType);
                    }
                } else {
                    openImageUploader(selectedImageType);
                }
            }
        });

        photoSecondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageType = "2";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);
                    } else {
                        openImageUploader(selectedImageType);
                    }
                } else {
                    openImageUploader(selectedImageType);
                }
            }
        });

        photoThirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageType = "3";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);
                    } else {
                        openImageUploader(selectedImageType);
                    }
                } else {
                    openImageUploader(selectedImageType);
                }
            }
        });

        photoFourthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageType = "4";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);
                    } else {
                        openImageUploader(selectedImageType);
                    }
                } else {
                    openImageUploader(selectedImageType);
                }
            }
        });

        photoFifthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageType = "5";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);
                    } else {
                        openImageUploader(selectedImageType);
                    }
                } else {
                    openImageUploader(selectedImageType);
                }
            }
        });

        // The logo uses ImageType "0", while the five photo slots use "1" to "5".
        mainPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType = "0";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(AddBusinessActivity.this, permissions)) {

                        ActivityCompat.requestPermissions(AddBusinessActivity.this, permissions, 555);

                    } else {

                        openImageUploader(selectedImageType);

                    }
                } else {

                    openImageUploader(selectedImageType);

                }
            }
        });

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AddBusinessActivity.this, CategorySelectionActivity.class);
                startActivityForResult(intent, 108);
            }
        });

        // Blank or whitespace-only input sets an error and adds nothing. Otherwise the trimmed
        // text becomes both a list entry and a chip, and the field is cleared for the next
        // product.
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(productNameEdit.getText().toString().trim())) {
                    productNameEdit.setError("Enter Product Name");
                } else {
                    productList.add(productNameEdit.getText().toString().trim());
                    LayoutInflater inflater = LayoutInflater.from(AddBusinessActivity.this);
                    View product = inflater.inflate(R.layout.product_item, null, false);
                    TextView productNameView = product.findViewById(R.id.txt_product_name);
                    ImageView removeProdImgView = product.findViewById(R.id.img_remove);
                    productNameView.setText(productNameEdit.getText().toString().trim());
                    removeProdImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (productList != null && productList.size() > 0) {
                                productList.remove(productNameView.getText().toString().trim());
                            }
                            productFlexLayout.removeView(product);
                        }
                    });
                    productFlexLayout.addView(product);
                    productNameEdit.setText("");
                }
            }
        });

        // Checks run in a fixed order: business name, then category id, then mobile number. Only
        // the first failing check is reported, and all other fields may be empty.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(businessNameEdit.getText().toString().trim())) {
                    businessNameEdit.setError("Enter Business Name");
                } else if (TextUtils.isEmpty(productId)) {
                    Toast.makeText(AddBusinessActivity.this, "Select Product", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
                    mobileEdit.setError("Enter Mobile Number");
                } else {

                    // An empty pincode is sent as "0" rather than as an empty string.
                    String pincodeStr = "";
                    if (TextUtils.isEmpty(pincodeEdit.getText().toString().trim())) {
                        pincodeStr = "0";
                    } else {
                        pincodeStr = pincodeEdit.getText().toString().trim();
                    }

                    // The dialog is created before the task starts, so dismissProgressDialog in
                    // onPostExecute has a dialog to close, and it cannot be cancelled while the
                    // request runs.
                    showProgressDialog();
                    RegisterBusinessTask baseTask = new RegisterBusinessTask("Register_Business");
                    // executeOnExecutor with the thread pool lets this request run in parallel
                    // instead of queuing behind other AsyncTasks. Products are joined with commas,
                    // so a list of Tea and Coffee is sent as "Tea,Coffee".
                    baseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Register_Business", requestBuilder.buildRegisterBusinessRequest(userSession.getUserId(), logoBase64, businessNameEdit.getText().toString().trim(), productId, TextUtils.join(",", productList), descriptionEdit.getText().toString().trim(), firstNameEdit.getText().toString().trim(), lastNameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim(), whatsappEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), websiteEdit.getText().toString().trim(), addressEdit.getText().toString().trim(), pincodeStr, talukaEdit.getText().toString().trim(), cityEdit.getText().toString().trim(), stateEdit.getText().toString().trim(), countryEdit.getText().toString().trim(), photoBase64First, photoBase64Second, photoBase64Third, photoBase64Fourth, photoBase64Fifth));
                }
            }
        });

        // When the session marks the business as registered, the form is hidden and a summary is
        // filled from businessDataArray; that array is set only if the intent carried
        // BusinessData.
        if (userSession.getIsBusinessRegister().equals("1")) {
            businessFormLayout.setVisibility(View.GONE);
            alreadyRegisteredLayout.setVisibility(View.VISIBLE);

            try {
                Glide.with(AddBusinessActivity.this).load(businessDataArray.getJSONObject(0).getString("business_logo")).into(logoView);
                businessNameView.setText(businessDataArray.getJSONObject(0).getString("business_name"));
                productNameView.setText(businessDataArray.getJSONObject(0).getString("product_name"));
                productNameListView.setText(businessDataArray.getJSONObject(0).getString("product_name_list"));
                descriptionView.setText(businessDataArray.getJSONObject(0).getString("business_desc"));
                mobileView.setText(businessDataArray.getJSONObject(0).getString("mobile_no"));
                expiryView.setText(businessDataArray.getJSONObject(0).getString("BusinessExpiryDate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A received payment turns the button into a plain "OK" that closes the screen;
            // otherwise the button offers a subscription.
            if (userSession.getIsPaymentReceived().equals("1")) {
                payButton.setText("OK");
            } else {
                payButton.setText("Get Subscription");
            }

        } else {
            businessFormLayout.setVisibility(View.VISIBLE);
            alreadyRegisteredLayout.setVisibility(View.GONE);
        }

        // The payment flag is read again at click time, so the action follows the current session
        // value rather than the label set in onCreate.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSession.getIsPaymentReceived().equals("1")) {
                    finish();
                } else {
                    Intent intent = new Intent(AddBusinessActivity.this, SubscriptionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reopens the upload screen for the slot recorded in selectedImageType only if exactly three
     * results come back and all of them are granted; any denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 555) {
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                openImageUploader(selectedImageType);
            } else {
                Toast.makeText(AddBusinessActivity.this, getString(R.string.camera_permisssion), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs after onCreate and each time the user returns, including from the upload screen. Any
     * non-empty image URL in the session replaces whatever onCreate loaded into that slot.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(userSession.getImageLogo())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImageLogo()).into(mainPhotoView);
        }
        if (!TextUtils.isEmpty(userSession.getImage1())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImage1()).into(photoFirstView);
        }
        if (!TextUtils.isEmpty(userSession.getImage2())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImage2()).into(photoSecondView);
        }
        if (!TextUtils.isEmpty(userSession.getImage3())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImage3()).into(photoThirdView);
        }
        if (!TextUtils.isEmpty(userSession.getImage4())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImage4()).into(photoFourthView);
        }
        if (!TextUtils.isEmpty(userSession.getImage5())) {
            Glide.with(AddBusinessActivity.this).load(userSession.getImage5()).into(photoFifthView);
        }
    }

    /**
     * Started without a result code, so this activity does not receive a result from the upload
     * screen; changes show up through the session URLs that onResume reads. IntentType is always
     * "1" here.
     */
    public void openImageUploader(String imageType) {
        Intent intent = new Intent(AddBusinessActivity.this, ImageUploadingActivity.class);
        intent.putExtra("ImageType", imageType);
        intent.putExtra("ScreenName", getLocalClassName());
        intent.putExtra("BusinessData", businessDataJson);
        intent.putExtra("IntentType", "1");
        startActivity(intent);
    }

    /**
     * Builds a new borderless dialog with a transparent window sized to its content each time it
     * is called. Any failure is only logged, in which case progressDialog may be null or left
     * unshown.
     */
    public void showProgressDialog() {
        try {
            progressDialog = new Dialog(AddBusinessActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_progress_dialog);

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
