/*
 * Shows one business's profile, read from a Gson JSON intent extra, and wires its contact actions:
 * dialling, opening the website, a WhatsApp link, an inquiry email and, for the owner only, a
 * visitor list. Network work runs through the inner ServiceCallTask, which sends a SOAP request on
 * the thread pool and then, on the main thread, hides the progress dialog and routes the response
 * by request name. The parse methods copy the text of a named result element from the SOAP XML
 * into a field, and onPostExecute reads that field as a JSON array. A caller must call
 * showProgress before starting a task, because each handled branch of onPostExecute calls
 * hideProgress on the dialog stored in progressDialog.
 */
package com.dalnetra.businessway.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnetra.businessway.R;
import com.jsibbold.zoomage.ZoomageView;

import app.business.adapter.VisitorsAdapter;
import app.model.RegistrationForm;
import app.model.Schedule;
import app.prefs.SessionPrefs;
import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BusinessDetailsActivity extends AppCompatActivity {

    /**
     * Builds the SOAP request bodies that ServiceCallTask receives as its second parameter.
     */
    private RequestBuilder requestBuilder = new RequestBuilder();
    /**
     * Shared by both halves of each task: sendRequest runs off the UI thread in doInBackground,
     * and parseDocument runs on it in the parse methods called from onPostExecute.
     */
    private SoapClient soapClient = new SoapClient();
    /**
     * Filled by parseSendMailResult with the text of the SendMailResult element, then read as a
     * JSON array in the SendMail branch; it keeps its previous value when a response has no such
     * element.
     */
    String sendMailResult = "";
    /**
     * Set in onCreate only when the BusinessData extra is non-empty; every click listener reads it
     * later, at tap time.
     */
    RegistrationForm business;
    private SessionPrefs userSession;

    private ImageView logoImage, photoFirst, photoSecond, photoThird, photoFourth, photoFifth, callIcon, callContactIcon;
    private TextView companyName, categoryName, descriptionText, ownerName, addressText, cityName, stateName, contactNumber, whatsappNumber, emailText, websiteText, visitorCounter, productNameText;
    /**
     * Product names split from the business's comma-separated product list, then joined again for
     * productNameText.
     */
    private List<String> productNames;
    private LinearLayout whatsappLayout, callContactLayout, callLayout, messageLayout, visitorsLayout;
    /**
     * categoryId comes from the CategoryId extra and goes into the category-wise request;
     * visitorsJson starts empty and holds the JSON text taken from the visitor-list response.
     */
    private String categoryId, visitorsJson = "";
    /**
     * Replaced on each showProgress call, so hideProgress dismisses only the dialog created most
     * recently.
     */
    private Dialog progressDialog;
    /**
     * Rebuilt as a new list on each visitor-list response, before the dialog is shown.
     */
    List<Schedule> visitors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_details);
        logoImage = findViewById(R.id.img_business_logo);
        photoFirst = findViewById(R.id.img_business_photo_first);
        photoSecond = findViewById(R.id.img_business_photo_second);
        photoThird = findViewById(R.id.img_business_photo_third);
        photoFourth = findViewById(R.id.img_business_photo_fourth);
        photoFifth = findViewById(R.id.img_business_photo_fifth);
        companyName = findViewById(R.id.txt_company_name);
        categoryName = findViewById(R.id.txt_category_name);
        descriptionText = findViewById(R.id.txt_description);
        ownerName = findViewById(R.id.txt_owner_name);
        addressText = findViewById(R.id.txt_address);
        cityName = findViewById(R.id.txt_city_name);
        stateName = findViewById(R.id.txt_state_name);
        contactNumber = findViewById(R.id.txt_contact_number);
        whatsappNumber = findViewById(R.id.txt_wp_number);
        emailText = findViewById(R.id.txt_email);
        websiteText = findViewById(R.id.txt_website);
        RecyclerView productRecycler = findViewById(R.id.rv_product_list);
        ImageView backButton = findViewById(R.id.img_action_back);
        ImageView msgIcon = findViewById(R.id.img_message);
        callIcon = findViewById(R.id.img_call);
        visitorCounter = findViewById(R.id.txt_counter);
        callContactIcon = findViewById(R.id.img_call_contact);
        whatsappLayout = findViewById(R.id.ll_whatsapp);
        callContactLayout = findViewById(R.id.ll_call_contact);
        productNameText = findViewById(R.id.txt_product_name);
        callLayout = findViewById(R.id.ll_call);
        messageLayout = findViewById(R.id.ll_message);
        ImageView visitorImg = findViewById(R.id.ivEye);
        visitorsLayout = findViewById(R.id.llVisitors);

        // Supplies the signed-in user's id, email and mobile for the owner check and for the
        // inquiry mail.
        userSession = new SessionPrefs(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarTitleText = findViewById(R.id.txt_toolbar_title);
        toolbarTitleText.setText("Business Details");

        productNames = new ArrayList<>();
        Intent i = getIntent();
        String businessJson = i.getStringExtra("BusinessData");
        categoryId = i.getStringExtra("CategoryId");
        Log.e("BusinessData", businessJson);
        // Everything that depends on business, including all three network calls, happens only
        // inside this block; with an empty extra the views keep their layout defaults.
        if (!TextUtils.isEmpty(businessJson)) {
            // The anonymous TypeToken subclass captures RegistrationForm as the target type for
            // Gson.
            business = new Gson().fromJson(businessJson, new TypeToken<RegistrationForm>() {
            }.getType());

            companyName.setText(business.getBusinessName());
            categoryName.setText(business.getProductName());
            descriptionText.setText(business.getBusinessDesc());
            ownerName.setText(business.getFirstName() + " " + business.getLastName());
            // The pincode is appended only when it has exactly six characters: address "Main Road"
            // with pincode "411001" shows as "Main Road - 411001", while a pincode of "4110" or an
            // empty one leaves just the address.
            if (!TextUtils.isEmpty(business.getPincode()) && business.getPincode().length() == 6) {
                addressText.setText(business.getFullAddress() + " - " + business.getPincode());
            } else {
                addressText.setText(business.getFullAddress());
            }
            cityName.setText(business.getCity());
            stateName.setText(business.getState());
            contactNumber.setText(business.getMobileNo());
            whatsappNumber.setText(business.getWhatsappNo());
            emailText.setText(business.getBusinessEmail());
            websiteText.setText(business.getBusinessWebsite());
            // The count shown is the one carried in the extra; nothing here fetches it again.
            visitorCounter.setText("Visitors : " + business.getVisitorCount());

            visitorsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the owner, whose session user id equals the business's user id, may
                    // load the list; an empty business user id always falls to the toast branch.
                    if (!TextUtils.isEmpty(business.getUserId()) && business.getUserId().equals(userSession.getUserId())) {
                        showProgress();
                        // The first varargs value is the SOAP method name that SoapClient sends
                        // and the second is the body built from the business's visitor user id
                        // list; the constructor argument, equal to the method name, picks the
                        // branch in onPostExecute.
                        new ServiceCallTask("Select_Name_Mobile_based_on_Visitor_List").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Select_Name_Mobile_based_on_Visitor_List"
                                , requestBuilder.buildVisitorsRequest(business.getVisitorUserIdList()));
                    } else {
                        Toast.makeText(BusinessDetailsActivity.this, "You can not see another business visitors", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Any exception while building or starting the view intent, such as no app
                    // able to open it, is printed and the tap does nothing else.
                    try {
                        if (!TextUtils.isEmpty(business.getBusinessWebsite())) {

                            String url = business.getBusinessWebsite();

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent openInbrowser = new Intent(Intent.ACTION_VIEW);
                            openInbrowser.setData(Uri.parse(url));
                            startActivity(openInbrowser);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the business mobile filled in; it
                    // needs no call permission and the user still presses call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + business.getMobileNo()));
                    startActivity(callIntent);
                }
            });

            // Same dial action as callIcon, using the business mobile number.
            callContactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + business.getMobileNo()));
                    startActivity(callIntent);
                }
            });

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to callIcon so this row and the icon share one dial action.
                    callIcon.performClick();
                }
            });

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The inquiry dialog opens only when the business has an email, because that
                    // address is the recipient of the mail request.
                    if (!TextUtils.isEmpty(business.getBusinessEmail())) {

                        try {
                            Dialog dialog = new Dialog(BusinessDetailsActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(true);
                            dialog.setContentView(R.layout.dialog_send_email);
                            Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
                            Button sendMsgBtn = dialog.findViewById(R.id.btn_send_msg);
                            final EditText descriptionInput = dialog.findViewById(R.id.edt_description);


                            sendMsgBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The trimmed text must be non-empty; whitespace-only input
                                    // shows an error on the field and keeps the dialog open.
                                    if (TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
                                        descriptionInput.setError("Enter Description");
                                        descriptionInput.requestFocus();
                                    } else {
                                        // The input dialog is closed before the progress dialog
                                        // appears, so only the progress dialog is on screen while
                                        // SendMail runs.
                                        dialog.cancel();
                                        showProgress();

                                        // Sender id, email and mobile come from the session, the
                                        // business email and mobile are the recipient side, the
                                        // subject is the fixed "Inquiry" and the body is the
                                        // trimmed text; the answer is handled in the SendMail
                                        // branch.
                                        new ServiceCallTask("SendMail").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SendMail",
                                                requestBuilder.buildSendMailRequest(userSession.getUserId(), userSession.getEmail(), business.getBusinessEmail(),
                                                        userSession.getMobile(), business.getMobileNo(), "Inquiry", descriptionInput.getText().toString().trim()));

                                    }
                                }
                            });

                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                            // getWindow can return null, hence the check; the dialog is stretched
                            // to full screen width with height fitted to its content.
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            }

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(BusinessDetailsActivity.this, "Business Email Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            whatsappLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The link is the URL prefix followed directly by the WhatsApp number;
                        // with an empty prefix the tap does nothing.
                        if (!TextUtils.isEmpty(business.getWhatsappUrl())) {
                            // link prefix followed by the WhatsApp number
                            Intent msgIntent = new Intent(Intent.ACTION_VIEW);
                            msgIntent.setData(Uri.parse(business.getWhatsappUrl() + business.getWhatsappNo()));
                            startActivity(msgIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            callContactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + business.getMobileNo()));
                    startActivity(callIntent);
                }
            });

            // Tapping the shown number dials the business mobile, the same action as the call
            // icons.
            contactNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + business.getMobileNo()));
                    startActivity(callIntent);
                }
            });

            // The logo is loaded only for a non-empty URL; otherwise the image keeps its layout
            // default.
            if (!TextUtils.isEmpty(business.getLogo())) {
                Glide.with(this)
                        .load(business.getLogo())
                        .into(logoImage);
            }

            // Each photo view is made visible only when its URL is non-empty, so a missing photo
            // keeps whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(business.getBusinessPhoto1())) {
                Glide.with(this)
                        .load(business.getBusinessPhoto1())
                        .into(photoFirst);
                photoFirst.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(business.getBusinessPhoto2())) {
                photoSecond.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(business.getBusinessPhoto2())
                        .into(photoSecond);
            }

            if (!TextUtils.isEmpty(business.getBusinessPhoto3())) {
                photoThird.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(business.getBusinessPhoto3())
                        .into(photoThird);
            }

            if (!TextUtils.isEmpty(business.getBusinessPhoto4())) {
                photoFourth.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(business.getBusinessPhoto4())
                        .into(photoFourth);
            }

            if (!TextUtils.isEmpty(business.getBusinessPhoto5())) {
                photoFifth.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(business.getBusinessPhoto5())
                        .into(photoFifth);
            }

            // Splitting on commas, "Tea,Coffee" gives two names and is shown as "Tea,Coffee"
            // again; String.split drops trailing empty strings, so "Tea," yields only "Tea", and
            // text without a comma, even empty text, becomes a single entry.
            String products = business.getProductNameList();
            if (products.contains(",")) {
                String[] productsArray = products.split(",");
                productNames.addAll(Arrays.asList(productsArray));
            } else {
                productNames.add(products);
            }


            productNameText.setText(TextUtils.join(",", productNames));
            // Progress is shown first to match the hideProgress call in the category branch of
            // onPostExecute; the request carries the session user id, categoryId and the business
            // id along with the fixed arguments.
            showProgress();
            new ServiceCallTask("Select_UBW_Category_Wise_Business_Data").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Select_UBW_Category_Wise_Business_Data", requestBuilder.buildCategoryWiseBusinessRequest("1", userSession.getUserId(), categoryId, business.getId(), "3"));

        }

        // Each photo tap opens the zoomable viewer for that photo's URL, and only when that URL is
        // non-empty.
        photoFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(business.getBusinessPhoto1())) {
                    showImageDialog(business.getBusinessPhoto1());
                }
            }
        });

        photoSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(business.getBusinessPhoto2())) {
                    showImageDialog(business.getBusinessPhoto2());
                }
            }
        });

        photoThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(business.getBusinessPhoto3())) {
                    showImageDialog(business.getBusinessPhoto3());
                }
            }
        });

        photoFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(business.getBusinessPhoto4())) {
                    showImageDialog(business.getBusinessPhoto4());
                }
            }
        });

        photoFifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(business.getBusinessPhoto5())) {
                    showImageDialog(business.getBusinessPhoto5());
                }
            }
        });

    }

    /**
     * Finds the elements named tagName in the parsed SOAP document and copies the text of each
     * one's visitor-list result child into visitorsJson; with several matches the last one wins,
     * with none the field keeps its old value, and null items from NodeList.item are skipped by
     * the null check.
     */
    public void parseVisitorsResult(String xmlResult, String tagName) {
        Document document = soapClient.parseDocument(xmlResult);
        NodeList nList = document.getElementsByTagName(tagName);

        if ((nList.getLength()) > 0) {

            for (int i = 0; i <= nList.getLength(); i++) {
                Element element = (Element) nList.item(i);


                if (element != null && element.getElementsByTagName("Select_Name_Mobile_based_on_Visitor_ListResult").getLength() > 0) {
                    visitorsJson = element.getElementsByTagName("Select_Name_Mobile_based_on_Visitor_ListResult").item(0).getTextContent();
                }

            }
        }

    }

    /**
     * Same element lookup for the category-wise response, reading the text of the first result
     * child of each matching element.
     */
    public void parseCategoryBusinessData(String xmlResponse, String tagName) {
        Document document = soapClient.parseDocument(xmlResponse);
        NodeList nList = document.getElementsByTagName(tagName);

        if ((nList.getLength()) > 0) {

            for (int i = 0; i <= nList.getLength(); i++) {
                Element element = (Element) nList.item(i);


                if (element != null && element.getElementsByTagName("Select_UBW_Category_Wise_Business_DataResult").getLength() > 0) {

                    String categoryBusinessData = element.getElementsByTagName("Select_UBW_Category_Wise_Business_DataResult").item(0).getTextContent();


                }

            }
        }
    }

    /**
     * Same lookup again, copying the SendMailResult text into sendMailResult for the SendMail
     * branch to parse as JSON.
     */
    public void parseSendMailResult(String xmlResult, String tagName) {
        Document document = soapClient.parseDocument(xmlResult);
        NodeList nList = document.getElementsByTagName(tagName);

        if ((nList.getLength()) > 0) {

            for (int i = 0; i <= nList.getLength(); i++) {
                Element element = (Element) nList.item(i);

                if (element != null && element.getElementsByTagName("SendMailResult").getLength() > 0) {
                    sendMailResult = element.getElementsByTagName("SendMailResult").item(0).getTextContent();
                }

            }
        }

    }

    /**
     * Dismisses whatever dialog progressDialog points to at this moment, so showProgress must have
     * created one first.
     */
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Opens a full-width, cancelable dialog whose ZoomageView lets the user pinch-zoom the photo;
     * an exception during setup is printed and the dialog is not shown, since show is the last
     * step.
     */
    public void showImageDialog(String imageUrl) {

        try {
            final Dialog dialog = new Dialog(BusinessDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.documentimg_show);
            ZoomageView imgDocument = dialog.findViewById(R.id.img_document);
            ImageView closeIcon = dialog.findViewById(R.id.img_close);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Glide loads the image asynchronously, so the dialog can appear before the picture
            // arrives.
            Glide.with(BusinessDetailsActivity.this)
                    .load(imageUrl)
                    .into(imgDocument);


            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the visitors through VisitorsAdapter in a full-width, cancelable dialog that the close
     * icon dismisses; setup failures are printed and nothing is shown.
     */
    public void showVisitorsDialog(List<Schedule> visitorsData) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_visitors_list);
            ImageView visitorClose = dialog.findViewById(R.id.ivClose);
            RecyclerView visitorRecycler = dialog.findViewById(R.id.rlVisitorsList);

            visitorClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            visitorRecycler.setAdapter(new VisitorsAdapter(this, visitorsData, new VisitorsAdapter.OnVisitorClickListener() {
                @Override
                public void onItemClick(Schedule visitor, int position) {

                }
            }));

            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh dialog on each call; setCancelable(false) stops the back button closing it,
     * so only hideProgress removes it, and the transparent window background leaves just the
     * layout's own content visible.
     */
    public void showProgress() {
        try {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Being an inner class lets onPostExecute reach the activity's fields and methods; requestName
     * chooses which parse and UI step runs when the response arrives.
     */
    public class ServiceCallTask extends AsyncTask<String, Void, String> {
        String requestName;

        public ServiceCallTask(String requestName) {
            this.requestName = requestName;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the SOAP method name and params[1] the request body; the returned
            // string is delivered to onPostExecute on the main thread.
            String response = soapClient.sendRequest(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // An empty response is reported as no connection; only the toast appears and no parse
            // runs.
            if (response.equals("")) {
                hideProgress();
                Toast.makeText(BusinessDetailsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (requestName.equals("Select_UBW_Category_Wise_Business_Data")) {
                hideProgress();
                parseCategoryBusinessData(response, "Select_UBW_Category_Wise_Business_DataResponse");
            } else if (requestName.equals("Select_Name_Mobile_based_on_Visitor_List")) {
                hideProgress();
                parseVisitorsResult(response, "Select_Name_Mobile_based_on_Visitor_ListResponse");
                // This list is built after parseVisitorsResult has set visitorsJson, so that call
                // must stay before the JSON parse.
                visitors = new ArrayList<>();

                try {
                    // Each object must carry mobile, name and business_name; a missing key or text
                    // that is not a JSON array throws JSONException, which is printed and leaves
                    // neither dialog nor toast; two valid objects give a dialog with two rows,
                    // while "[]" gives the "No Visitors" toast.
                    JSONArray array = new JSONArray(visitorsJson);

                    for (int i = 0; i < array.length(); i++) {
                        Schedule schedule = new Schedule();
                        schedule.setMobile(array.getJSONObject(i).getString("mobile"));
                        schedule.setName(array.getJSONObject(i).getString("name"));
                        schedule.setBusinessName(array.getJSONObject(i).getString("business_name"));

                        visitors.add(schedule);
                    }

                    if (visitors.size() > 0) {
                        showVisitorsDialog(visitors);
                    } else {
                        Toast.makeText(BusinessDetailsActivity.this, "No Visitors", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestName.equals("SendMail")) {
                hideProgress();
                parseSendMailResult(response, "SendMailResponse");
                String message = "";
                String status = "";

                try {
                    // Only the first object of the array is read; an empty array, a missing key or
                    // non-array text throws JSONException and ends in the error toast.
                    JSONArray resultArray = new JSONArray(sendMailResult);

                    message = resultArray.getJSONObject(0).getString("Message");
                    status = resultArray.getJSONObject(0).getString("Query_Status");


                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDetailsActivity.this);
                    builder.setMessage(message).setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    // The result can arrive after the user has left the screen, so the alert is
                    // shown only while the activity is not finishing.
                    if (!BusinessDetailsActivity.this.isFinishing()) {
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BusinessDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
