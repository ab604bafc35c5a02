/*
 * Edits an existing business listing and sends the changes to a SOAP service. onCreate fills the
 * form from the JSON array in the "BusinessData" extra and shows each image from an intent URL
 * extra or from the JSON. It also wires the controls: product chips, category selection under
 * request code 108, and image slots that open ImageUploadingActivity after a permission check.
 * Submit builds one request from the fields, the productNames list, selectedProductId, businessId
 * and the six Base64/flag pairs, then runs it in BusinessUpdateTask. onPostExecute reads "Message"
 * and "Query_Status" from the JSON that parseBusinessResult takes out of the XML reply. onResume
 * redraws the images from SessionPrefs.
 */
package com.dalnetra.businessway.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * The fields below are shared between lifecycle callbacks, click listeners and the background
 * task, and all of them are read or written on the main thread except the request call in
 * doInBackground.
 */
public class UpdateBusinessDetailsActivity extends AppCompatActivity {
    private ImageView imgBusinessPhoto;
    private EditText etBusinessName;
    private EditText etProductName;
    private EditText etBusinessDescription;
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etMobileNumber;
    private EditText etWhatsappNumber;
    private EditText etEmail;
    private EditText etWebsite;
    private EditText etCountry;
    private EditText etState;
    private EditText etDistrict;
    private EditText etTaluka;
    private EditText etCity;
    private EditText etBusinessAddress;
    private EditText etPincode;
    private Button btnSubmit;

    /**
     * Builds the SOAP request body that is sent as the second parameter of BusinessUpdateTask.
     */
    RequestBuilder businessWebService = new RequestBuilder();
    /**
     * Holds the inner text of the last result element found by parseBusinessResult; onPostExecute
     * parses it as a JSON array, and it keeps its previous value (initially empty) when the reply
     * has no such element.
     */
    String businessResultText = "";
    /**
     * Set from the reply's "Query_Status"; "1" is the only value treated as success.
     */
    String queryStatus;
    SoapClient xmlApiClient = new SoapClient();
    Dialog progressDialog;
    TextView tvSelectedCategory;
    /**
     * Product id sent with the update; set from the JSON on load and from the category screen's
     * "ProductId" extra, and submit refuses to send while it is empty.
     */
    String selectedProductId;

    ImageView ivPhotoFirst,ivPhotoSecond,ivPhotoThird,ivPhotoFourth,ivPhotoFifth;
    Button btnAddProduct;

    FlexboxLayout flexBoxLayout;

    /**
     * Product names shown as chips; each chip's remove handler deletes one matching entry, and
     * submit joins the list with commas.
     */
    List<String> productNames;
    RelativeLayout rlSelectCategory;
    ImageView ivArrow;


    /**
     * URLs passed in as "ImageLogo" and "Image1".."Image5"; when non-empty they take precedence
     * over the JSON values for the initial image loads.
     */
    String imageLogoUrl,image1Url,image2Url,image3Url,image4Url,image5Url;


    /**
     * Supplies the user id for the request and the image values that onResume loads into the
     * slots.
     */
    SessionPrefs imageSessionStore;

    /**
     * The latest bitmap and its PNG bytes from the requestCode 0 branch of onActivityResult; the
     * Base64 runnables read the bytes from this field, not a local.
     */
    private Bitmap capturedBitmap;
    private byte[] capturedImageBytes;
    /**
     * Both storage permissions and the camera permission; onRequestPermissionsResult opens the
     * upload screen only when all three come back granted.
     */
    private String[] requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA"};


    /**
     * Image payloads for the logo and photos one to five; after load they hold the JSON's stored
     * values until onActivityResult replaces one, and submit always sends all six.
     */
    private String logoBase64 = "";
    private String photo1Base64 = "";
    private String photo2Base64 = "";
    private String photo3Base64 = "";
    private String photo4Base64 = "";
    private String photo5Base64 = "";

    /**
     * Chooses the slot that onActivityResult fills: 1 is the logo and 2 to 6 are photos one to
     * five, so the default 0 matches no branch and only the shared bitmap fields change.
     */
    int selectedPhotoIndex = 0;
    /**
     * Id of the listing being edited, taken from the JSON "id"; it stays "0" when no business data
     * is passed or parsing fails first.
     */
    String businessId = "0";
    /**
     * Each flag is "0" while its Base64 value is the one loaded from the JSON and becomes "1" once
     * onActivityResult puts a new image in that slot; flags are sent next to their images.
     */
    String photo1Flag = "0";
    String photo2Flag = "0";
    String photo3Flag = "0";
    String photo4Flag = "0";
    String photo5Flag = "0";
    String logoFlag = "0";
    /**
     * Slot requested from ImageUploadingActivity: "0" is the logo and "1" to "5" are the photos;
     * it is kept in a field so the permission callback can reopen the same slot after a grant.
     */
    String pendingImageType2 = "0";

    /**
     * Parsed form of the "BusinessData" extra; only the object at index 0 is used, and the raw
     * string is forwarded unchanged to ImageUploadingActivity.
     */
    JSONArray businessArray;
    JSONObject businessJson;
    String businessDataJson;

    private String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the output is full size
        // and can be large for camera images.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, which become part of the string sent
        // in the request.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or the array is null, so callers then go straight to the upload screen.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) for a granted permission, so
                // any other value ends the check with false at the first missing one.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parses the XML reply and copies the text of the first Update_Register_BusinessResult under
     * each matching parent into businessResultText, so with several parents the last one wins.
     */
    public void parseBusinessResult(String result, String parentElement) {
        Document document = this.xmlApiClient.parseDocument(result);
        NodeList elementsByTagName = document.getElementsByTagName(parentElement);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                // NodeList.item returns null for an index outside the list, including the final
                // pass where i equals the length, and this check skips it.
                if (element != null) {
                    NodeList resultNodes = element.getElementsByTagName("Update_Register_BusinessResult");
                    if (resultNodes.getLength() > 0) businessResultText = resultNodes.item(0).getTextContent();
                }
            }
        }
    }
    /**
     * Two decodes: the first only reads the image dimensions, the second decodes pixels with the
     * chosen power-of-two sample size; any error, including running out of memory, returns null.
     */
    public Bitmap decodeSampledBitmap(String filepath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            // Double the sample size while the halved image stays at least 100px on both sides
            int sampleSize = 1;
            while ((options.outWidth / sampleSize) / 2 >= 100 && (options.outHeight / sampleSize) / 2 >= 100) {
                sampleSize *= 2;
            }
            // Worked example for a 1000x800 file: the size doubles 1, 2, 4, 8 and stops at 8
            // because (1000/8)/2 is 62, so the decode is about 125x100; a fresh Options object
            // clears inJustDecodeBounds.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(filepath, options);
        } catch (Throwable th) {
            return null;
        }
    }


    /**
     * Pairs with showProgressDialog; progressDialog must have been created by it before this runs.
     */
    public void dismissProgressDialog() {
        this.progressDialog.dismiss();
    }



    /**
     * Reads the "_data" column of the first row for a content Uri through the Activity-managed
     * cursor, and returns null when the query gives no cursor.
     */
    public String getRealPathFromUri(Uri uri) {
        String str = "_data";
        Cursor managedQuery = managedQuery(uri, new String[]{str}, null, null, null);
        if (managedQuery != null) {
            int columnIndexOrThrow = managedQuery.getColumnIndexOrThrow(str);
            managedQuery.moveToFirst();
            return managedQuery.getString(columnIndexOrThrow);
        }
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Category result: both the shown name ("data") and the id ("ProductId") come from the
        // returned intent, and a null intent leaves the current selection unchanged.
        if (requestCode == 108) {
            if (intent != null) {
                tvSelectedCategory.setText(intent.getStringExtra("data"));
                selectedProductId = intent.getStringExtra("ProductId");
                return;
            }
            return;
        }
        // Request code 1 is the path-based branch below; request code 0 with RESULT_OK reads a
        // bitmap from the intent, and all other codes or results do nothing.
        if (requestCode != 1) {
            if (requestCode == 0 && resultCode == RESULT_OK) {
                try {
                    // Without a data Uri the bitmap is taken from the "data" extra; with one it is
                    // loaded full size through the content resolver.
                    if (intent.getData() == null) {
                        capturedBitmap = (Bitmap) intent.getExtras().get("data");
                    } else {
                        capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
                    }

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The PNG bytes are kept in capturedImageBytes so the runnable in the chosen
                    // slot below can encode them.
                    capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    capturedImageBytes = byteArrayOutputStream.toByteArray();
                    if (selectedPhotoIndex == 1) {
                        imgBusinessPhoto.setImageBitmap(capturedBitmap);
                        logoFlag = "1";
                        // Activity.runOnUiThread runs the action at once when called on the main
                        // thread, where onActivityResult is delivered, so the Base64 field is set
                        // before this method returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoBase64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                    }else if (selectedPhotoIndex == 2) {
                        photo1Flag = "1";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photo1Base64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                        ivPhotoFirst.setImageBitmap(capturedBitmap);
                    }else if (selectedPhotoIndex == 3) {
                        photo2Flag = "1";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photo2Base64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                        ivPhotoSecond.setImageBitmap(capturedBitmap);
                    }else if (selectedPhotoIndex == 4) {
                        photo3Flag = "1";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photo3Base64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                        ivPhotoThird.setImageBitmap(capturedBitmap);
                    }else if (selectedPhotoIndex == 5) {
                        photo4Flag = "1";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photo4Base64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                        ivPhotoFourth.setImageBitmap(capturedBitmap);
                    }else if (selectedPhotoIndex == 6) {
                        photo5Flag = "1";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photo5Base64 = Base64.encodeToString(capturedImageBytes, Base64.DEFAULT);
                            }
                        });
                        ivPhotoFifth.setImageBitmap(capturedBitmap);
                    }
                }
                catch (Exception e) {
                    // Any failure while reading or encoding the image is reported with a generic
                    // message, and the slot's previous image, Base64 value and flag stay as they
                    // were.
                    Toast.makeText(UpdateBusinessDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == RESULT_OK) {
            try {
                // The path-based decode goes through decodeSampledBitmap, so a large file is
                // already downscaled when ImageHelper.correctBitmap receives it.
                String filePath = getRealPathFromUri(intent.getData());
                // decodeSampledBitmap returns null on failure, and the ImageHelper call receives
                // that value as is.
                Bitmap decodedBitmap = decodeSampledBitmap(filePath);
                Bitmap bitmap = ImageHelper.correctBitmap(filePath, decodedBitmap);
                // Each slot shows the bitmap, stores it as Base64 and sets its flag to "1" so the
                // request marks it as replaced.
                if (selectedPhotoIndex == 1) {
                    imgBusinessPhoto.setImageBitmap(bitmap);
                    logoBase64 = encodeBitmapToBase64(bitmap);
                    logoFlag = "1";
                }else if (selectedPhotoIndex == 2) {
                    ivPhotoFirst.setImageBitmap(bitmap);
                    photo1Base64 = encodeBitmapToBase64(bitmap);
                    photo1Flag = "1";
                }else if (selectedPhotoIndex == 3) {
                    ivPhotoSecond.setImageBitmap(bitmap);
                    photo2Base64 = encodeBitmapToBase64(bitmap);
                    photo2Flag = "1";
                }else if (selectedPhotoIndex == 4) {
                    ivPhotoThird.setImageBitmap(bitmap);
                    photo3Base64 = encodeBitmapToBase64(bitmap);
                    photo3Flag = "1";
                }else if (selectedPhotoIndex == 5) {
                    ivPhotoFourth.setImageBitmap(bitmap);
                    photo4Base64 = encodeBitmapToBase64(bitmap);
                    photo4Flag = "1";
                }
                else if (selectedPhotoIndex == 6) {
                    ivPhotoFifth.setImageBitmap(bitmap);
                    photo5Base64 = encodeBitmapToBase64(bitmap);
                    photo5Flag = "1";
                }
            }
            catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_business_details);

        this.imgBusinessPhoto = (ImageView) findViewById(R.id.img_business_photo);
        this.etBusinessName = (EditText) findViewById(R.id.edt_busi_name);
        this.etProductName = (EditText) findViewById(R.id.edt_product_name);
        this.etBusinessDescription = (EditText) findViewById(R.id.edt_busi_description);
        this.etFirstName = (EditText) findViewById(R.id.edt_first_name);
        this.etLastName = (EditText) findViewById(R.id.edt_last_name);
        this.etMobileNumber = (EditText) findViewById(R.id.edt_mobile_number);
        this.etWhatsappNumber = (EditText) findViewById(R.id.edt_whatsapp_number);
        this.etEmail = (EditText) findViewById(R.id.edt_email);
        this.etWebsite = (EditText) findViewById(R.id.edt_website);
        this.etCountry = (EditText) findViewById(R.id.edt_country);
        this.etState = (EditText) findViewById(R.id.edt_state);
        this.etDistrict = (EditText) findViewById(R.id.edt_district);
        this.etTaluka = (EditText) findViewById(R.id.edt_taluka);
        this.etCity = (EditText) findViewById(R.id.edt_city);
        this.etBusinessAddress = (EditText) findViewById(R.id.edt_busi_address);
        this.etPincode = (EditText) findViewById(R.id.edt_pincode);
        this.btnSubmit = (Button) findViewById(R.id.btn_submit);
        this.tvSelectedCategory = (TextView) findViewById(R.id.txt_select_category);
        this.ivPhotoFirst = (ImageView) findViewById(R.id.img_business_photo_first);
        this.ivPhotoSecond = (ImageView) findViewById(R.id.img_business_photo_second);
        this.ivPhotoThird = (ImageView) findViewById(R.id.img_business_photo_third);
        this.ivPhotoFourth = (ImageView) findViewById(R.id.img_business_photo_fourth);
        this.ivPhotoFifth = (ImageView) findViewById(R.id.img_business_photo_fifth);
        this.btnAddProduct = (Button) findViewById(R.id.btn_add_product);
        this.flexBoxLayout = (FlexboxLayout) findViewById(R.id.flex_box_layout);
        this.rlSelectCategory = (RelativeLayout) findViewById(R.id.rl_select_category);

        // The arrow and the whole category row forward their taps to tvSelectedCategory, so all
        // three open the same category screen.
        ivArrow = (ImageView) findViewById(R.id.img_arrow);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectedCategory.performClick();
            }
        });
        rlSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectedCategory.performClick();
            }
        });
        // Must exist before onResume, which reads the image values from it on every resume.
        this.imageSessionStore = new SessionPrefs(UpdateBusinessDetailsActivity.this);

        ImageView imgActionBack = (ImageView) findViewById(R.id.img_action_back);
        imgActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateBusinessDetailsActivity.this.finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        txtTitle.setText("Business Details");

        // Created before the JSON prefill because the chip code below adds to it.
        productNames = new LinkedList<>();



        Intent intent = getIntent();
        // Stored in a field so openImageUploadScreen can pass the same JSON on to
        // ImageUploadingActivity.
        businessDataJson = intent.getStringExtra("BusinessData");

        imageLogoUrl = intent.getStringExtra("ImageLogo");
        image1Url = intent.getStringExtra("Image1");
        image2Url = intent.getStringExtra("Image2");
        image3Url = intent.getStringExtra("Image3");
        image4Url = intent.getStringExtra("Image4");
        image5Url = intent.getStringExtra("Image5");

        // With no business data the form stays empty, businessId stays "0" and the Base64 fields
        // stay empty.
        if (!TextUtils.isEmpty(businessDataJson)) {
            try {
                // getString throws JSONException for a missing key, which jumps to the catch below
                // and skips every later field and all image loads; "district" alone uses
                // optString, which gives "" when the key is absent.
                businessArray = new JSONArray(businessDataJson);

                businessJson = businessArray.getJSONObject(0);

                etBusinessName.setText(businessJson.getString("business_name"));
                etBusinessDescription.setText(businessJson.getString("business_desc"));
                etFirstName.setText(businessJson.getString("first_name"));
                etLastName.setText(businessJson.getString("last_name"));
                etMobileNumber.setText(businessJson.getString("mobile_no"));
                etWhatsappNumber.setText(businessJson.getString("whatsapp_no"));
                etEmail.setText(businessJson.getString("business_email"));
                etWebsite.setText(businessJson.getString("business_website"));
                etCountry.setText(businessJson.getString("country"));
                etState.setText(businessJson.getString("state"));
                etDistrict.setText(businessJson.optString("district"));
                etTaluka.setText(businessJson.getString("taluka"));
                etCity.setText(businessJson.getString("city"));
                etBusinessAddress.setText(businessJson.getString("full_address"));
                etPincode.setText(businessJson.getString("pincode"));
                tvSelectedCategory.setText(businessJson.getString("product_name"));
                selectedProductId = businessJson.getString("product_id");
                businessId = businessJson.getString("id");

                    // The list is comma separated, and submit joins it with the same separator, so
                    // a product name that contains a comma comes back as two chips. A value
                    // without a comma becomes a single chip; an empty one adds none.
                    String productNamesLists = businessJson.getString("product_name_list");

                    // For example "Rice,Wheat" yields two list entries and two chips, and each
                    // chip's remove handler deletes the first list entry equal to its trimmed text
                    // and then removes that chip.
                    if (productNamesLists.contains(",")) {
                        String[] productArray = productNamesLists.split(",");
                        for (int i = 0; i < productArray.length; i++) {
                            productNames.add(productArray[i]);
                            // Inflated without a parent, so the chip gets its layout params when
                            // addView places it in the flexbox.
                            final View itemView = LayoutInflater.from(UpdateBusinessDetailsActivity.this).inflate(R.layout.product_item, null, false);
                            final TextView productNameView = (TextView) itemView.findViewById(R.id.txt_product_name);
                            ImageView ivRemove = (ImageView) itemView.findViewById(R.id.img_remove);
                            productNameView.setText(productArray[i]);

                            ivRemove.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (productNames != null && productNames.size() > 0) {
                                        productNames.remove(productNameView.getText().toString().trim());
                                    }
                                    flexBoxLayout.removeView(itemView);
                                }
                            });

                            flexBoxLayout.addView(itemView);
                        }
                    } else if (!productNamesLists.isEmpty()) {
                        productNames.add(productNamesLists);
                        final View itemView = LayoutInflater.from(UpdateBusinessDetailsActivity.this).inflate(R.layout.product_item, null, false);
                        final TextView productNameView = (TextView) itemView.findViewById(R.id.txt_product_name);
                        ImageView ivRemove = (ImageView) itemView.findViewById(R.id.img_remove);
                        productNameView.setText(productNamesLists);

                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (productNames != null && productNames.size() > 0) {
                                    productNames.remove(productNameView.getText().toString().trim());
                                }
                                flexBoxLayout.removeView(itemView);
                            }
                        });

                        flexBoxLayout.addView(itemView);
                    }


                    // These stored values are what submit sends back for every slot that is not
                    // replaced, each with its flag at "0".
                    logoBase64 = businessJson.getString("business_logo");
                photo1Base64 = businessJson.getString("business_photo1");
                photo2Base64 = businessJson.getString("business_photo2");
                photo3Base64 = businessJson.getString("business_photo3");
                photo4Base64 = businessJson.getString("business_photo4");
                photo5Base64 = businessJson.getString("business_photo5");

                //Images
                if (!TextUtils.isEmpty(imageLogoUrl)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(imageLogoUrl).into(imgBusinessPhoto);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_logo"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_logo")).into(imgBusinessPhoto);
                    }
                }
                if (!TextUtils.isEmpty(image1Url)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(image1Url).into(ivPhotoFirst);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_photo1"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_photo1")).into(ivPhotoFirst);
                    }
                }

                if (!TextUtils.isEmpty(image2Url)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(image2Url).into(ivPhotoSecond);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_photo2"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_photo2")).into(ivPhotoSecond);
                    }
                }

                if (!TextUtils.isEmpty(image3Url)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(image3Url).into(ivPhotoThird);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_photo3"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_photo3")).into(ivPhotoThird);
                    }
                }

                if (!TextUtils.isEmpty(image4Url)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(image4Url).into(ivPhotoFourth);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_photo4"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_photo4")).into(ivPhotoFourth);
                    }
                }

                if (!TextUtils.isEmpty(image5Url)) {
                    Glide.with(UpdateBusinessDetailsActivity.this).load(image5Url).into(ivPhotoFifth);
                }else {
                    if (!TextUtils.isEmpty(businessJson.getString("business_photo5"))) {
                        Glide.with(UpdateBusinessDetailsActivity.this).load(businessJson.getString("business_photo5")).into(ivPhotoFifth);
                    }
                }

            } catch (JSONException e) {
                // A JSON error is only logged; fields already filled stay filled and the rest stay
                // blank.
                e.printStackTrace();
            }
        }



        this.ivPhotoFirst.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The slot is recorded before the permission check so a later grant opens the
                // upload screen for this same slot.
                pendingImageType2 = "1";
                // From API 23 the permissions must be granted at runtime; a missing one requests
                // all three under code 555 and the upload screen opens from
                // onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.ivPhotoSecond.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                pendingImageType2 = "2";
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.ivPhotoThird.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                pendingImageType2 = "3";
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.ivPhotoFourth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                pendingImageType2 = "4";
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.ivPhotoFifth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                pendingImageType2 = "5";
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.imgBusinessPhoto.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // "0" selects the logo slot on the upload screen.
                pendingImageType2 = "0";
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(UpdateBusinessDetailsActivity.this, requiredPermissions, 555);
                        return;
                    } else {
                        openImageUploadScreen(pendingImageType2);
                    }
                }else {
                    openImageUploadScreen(pendingImageType2);
                }
            }
        });

        this.tvSelectedCategory.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(UpdateBusinessDetailsActivity.this, CategorySelectionActivity.class);
                // The reply comes back in onActivityResult under request code 108 with the name
                // and product id.
                UpdateBusinessDetailsActivity.this.startActivityForResult(intent, 108);
            }
        });

        this.btnAddProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blank or whitespace-only input is refused; otherwise the trimmed name is added
                // to the list, a chip is created for it and the input is cleared for the next
                // name.
                if (TextUtils.isEmpty(etProductName.getText().toString().trim())) {
                    etProductName.setError("Enter Product Name");
                    return;
                } else {
                    productNames.add(etProductName.getText().toString().trim());
                    final View product = LayoutInflater.from(UpdateBusinessDetailsActivity.this).inflate(R.layout.product_item, null, false);
                    final TextView productNameView = product.findViewById(R.id.txt_product_name);
                    ImageView ivRemove = product.findViewById(R.id.img_remove);
                    productNameView.setText(etProductName.getText().toString().trim());

                    ivRemove.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (productNames != null && productNames.size() > 0) {
                                // List.remove(Object) deletes only the first equal entry, so with
                                // duplicate names one chip removes one entry.
                                productNames.remove(productNameView.getText().toString().trim());
                            }
                            flexBoxLayout.removeView(product);
                        }
                    });
                    flexBoxLayout.addView(product);
                    etProductName.setText("");
                }
            }
        });

        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks run in order (business name, product id, mobile number) and stop at the
                // first failure; no other field is required.
                if (TextUtils.isEmpty(etBusinessName.getText().toString().trim())) {
                    etBusinessName.setError("Enter Business Name");
                    return;
                } else if (TextUtils.isEmpty(selectedProductId)) {
                    Toast.makeText(UpdateBusinessDetailsActivity.this, "Select Product", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
                    etMobileNumber.setError("Enter Mobile Number");
                    return;
                } else {

                    String etPinCode = etPincode.getText().toString().trim();
                    if (TextUtils.isEmpty(etPinCode)) {
                        // An empty pincode is sent as "0".
                        etPinCode = "0";
                    }

                    // The dialog is not cancelable, so it stays on screen until onPostExecute
                    // dismisses it.
                    showProgressDialog();
                    // Element 0 names the SOAP method and element 1 is the built body;
                    // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
                    // instead of on the default serial executor.
                    new BusinessUpdateTask("Update_Register_Business").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"Update_Register_Business", businessWebService.updateRegisterBusiness(imageSessionStore.getUserId(),businessId,logoBase64,logoFlag,etBusinessName.getText().toString().trim(),
                            selectedProductId, TextUtils.join(",",productNames),etBusinessDescription.getText().toString().trim()
                            ,etFirstName.getText().toString().trim(),etLastName.getText().toString().trim(),etMobileNumber.getText().toString().trim(),etWhatsappNumber.getText().toString().trim(),
                            etEmail.getText().toString().trim(),etWebsite.getText().toString().trim(),etBusinessAddress.getText().toString().trim(),etPinCode,etTaluka.getText().toString().trim(),
                            etCity.getText().toString().trim(),etState.getText().toString().trim(),etCountry.getText().toString().trim(),
                            photo1Base64,photo1Flag,photo2Base64,photo2Flag,photo3Base64,photo3Flag,photo4Base64,photo4Flag,photo5Base64,photo5Flag
                    )});

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the three-permission request under code 555 is handled; the pending slot opens only
        // when exactly three results arrive and each equals 0 (PERMISSION_GRANTED), otherwise a
        // toast is shown.
        if (requestCode == 555) {
            if (grantResults.length == 3 && grantResults[0] == 0 && grantResults[1] == 0 && grantResults[2] == 0) {
                openImageUploadScreen(pendingImageType2);
            }else {
                Toast.makeText(UpdateBusinessDetailsActivity.this, getString(R.string.camera_permisssion), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends one SOAP request off the main thread and handles the reply on it; taskType decides how
     * onPostExecute reads the reply.
     */
    public class BusinessUpdateTask extends AsyncTask<String, Void, String> {

        String taskType;
        BusinessUpdateTask(String str) {
            this.taskType = str;
        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the method name and params[1] the request body, as built by the submit
            // handler.
            return UpdateBusinessDetailsActivity.this.xmlApiClient.sendRequest(params[0], params[1]);
        }
        @Override
        protected void onPostExecute(String strResult) {
            String str = "";
            // An empty reply is treated as a connection failure: the dialog is dismissed and
            // nothing is parsed.
            if (strResult.equals(str)) {
                UpdateBusinessDetailsActivity.this.dismissProgressDialog();
                Toast.makeText(UpdateBusinessDetailsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (this.taskType.equals("Update_Register_Business")) {
                UpdateBusinessDetailsActivity.this.dismissProgressDialog();
                // Extracts the JSON text from the XML reply into businessResultText before it is
                // parsed below.
                UpdateBusinessDetailsActivity.this.parseBusinessResult(strResult, "Update_Register_BusinessResponse");
                try {
                    JSONArray jsonArray = new JSONArray(businessResultText);
                    String message = jsonArray.getJSONObject(0).getString("Message");
                    queryStatus = jsonArray.getJSONObject(0).getString("Query_Status");
                    // On success a non-cancelable dialog shows the server message, and its OK
                    // button opens MainActivity and finishes this screen; any other status shows
                    // the message as a toast and keeps the form open.
                    if (queryStatus.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateBusinessDetailsActivity.this);
                        builder.setMessage(message).setCancelable(false).setTitle("Business Update").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();

                                Intent intent = new Intent(UpdateBusinessDetailsActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.create().show();
                    }else {
                        Toast.makeText(UpdateBusinessDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdateBusinessDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, including from
        // ImageUploadingActivity; a later Glide load into the same ImageView replaces an earlier
        // request, so any non-empty SessionPrefs image wins over the one set in onCreate.
        super.onResume();

        if (!TextUtils.isEmpty(imageSessionStore.getImageLogo())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImageLogo()).into(imgBusinessPhoto);
        }
        if (!TextUtils.isEmpty(imageSessionStore.getImage1())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImage1()).into(ivPhotoFirst);
        }
        if (!TextUtils.isEmpty(imageSessionStore.getImage2())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImage2()).into(ivPhotoSecond);
        }
        if (!TextUtils.isEmpty(imageSessionStore.getImage3())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImage3()).into(ivPhotoThird);
        }
        if (!TextUtils.isEmpty(imageSessionStore.getImage4())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImage4()).into(ivPhotoFourth);
        }
        if (!TextUtils.isEmpty(imageSessionStore.getImage5())) {
            Glide.with(UpdateBusinessDetailsActivity.this).load(imageSessionStore.getImage5()).into(ivPhotoFifth);
        }
    }

    /**
     * Started without a request code, so no result comes back to onActivityResult; in this class
     * only onResume's SessionPrefs reads refresh the image views afterward.
     */
    public void openImageUploadScreen(String str) {
        Intent intent = new Intent(UpdateBusinessDetailsActivity.this, ImageUploadingActivity.class);
        intent.putExtra("ImageType", str);
        // getLocalClassName gives the class name relative to the app package, which the next
        // screen receives as "ScreenName".
        intent.putExtra("ScreenName", getLocalClassName());
        intent.putExtra("BusinessData",businessDataJson);
        intent.putExtra("IntentType","2");
        startActivity(intent);
    }
    /**
     * Builds a fresh untitled, non-cancelable dialog on each call and stores it in progressDialog
     * for dismissProgressDialog; any error is only logged.
     */
    public void showProgressDialog() {

        try {
            this.progressDialog = new Dialog(this);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (this.progressDialog.getWindow() != null) {
                // A ColorDrawable of 0 is fully transparent, so only the layout's own content is
                // drawn around the spinner area, sized to wrap its content.
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
