/*
 * Lists the businesses of one category, fetched from a SOAP service, and opens a detail screen for
 * the one tapped. onCreate reads CategoryId and CategoryName from the starting intent and titles
 * the toolbar with the name. It then shows a blocking progress dialog and starts
 * LoadBusinessesTask on a pool thread. When the reply arrives on the UI thread, extractResult
 * copies the JSON text out of the XML into businessResult, and each JSON row becomes a
 * RegistrationForm. A BusinessAdapter is then set on the list. The search box filters that
 * adapter, and a tap sends the row as Gson JSON to BusinessDetailsActivity.
 */
package com.dalnetra.businessway.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.business.adapter.BusinessAdapter;
import app.model.RegistrationForm;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.R;

import com.google.gson.Gson;
import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryWiseBusinessListActivity extends AppCompatActivity {

    RequestBuilder requestBuilder = new RequestBuilder();
    SoapClient soapClient = new SoapClient();

    Dialog progressDialog;
    /**
     * Filled only by extractResult and parsed right after it. If no result tag is found it stays
     * empty, and parsing an empty string as a JSONArray throws, which ends in the error toast.
     */
    String businessResult = "";
    SessionPrefs session;
    Bundle extras;
    /**
     * Used twice: once in the request that selects the businesses, and again as an extra forwarded
     * to BusinessDetailsActivity on each tap.
     */
    String categoryId;
    String categoryName;
    EditText searchEdit;
    BusinessAdapter businessAdapter;
    /**
     * Null until a reply parses, and replaced with a fresh list on each parse. An empty JSON array
     * gives an empty list and an adapter with no rows.
     */
    List<RegistrationForm> businesses;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_wise_business_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_business_list);
        searchEdit = findViewById(R.id.edt_search_business);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        session = new SessionPrefs(this);
        extras = getIntent().getExtras();
        // Both extras must be set by the starting intent. A missing CategoryName only leaves the
        // title blank, but a missing CategoryId is sent as null in the request.
        categoryId = extras.getString("CategoryId");
        categoryName = extras.getString("CategoryName");

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        // The toolbar shows the category name passed in, not a fixed title.
        txtTitle.setText(categoryName);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // businesses stays null until the reply is parsed, so typing before then, or with
                // an empty result, does nothing. A reply that fails to parse part way leaves
                // businessAdapter null, so that is checked instead.
                if (businessAdapter != null && businesses.size() > 0) {
                    // The whole current text is passed on each edit, so clearing the box sends an
                    // empty query.
                    businessAdapter.getFilter().filter(s.toString());
                }
            }
        });

        // Not cancelable, so the dialog stays until hideProgressDialog runs in onPostExecute.
        showProgressDialog();
        LoadBusinessesTask loadCategoriesTask = new LoadBusinessesTask("Select_UBW_Category_Wise_Business_Data");
        // The user id comes from SessionPrefs, saved earlier in the session. The literal arguments
        // are passed to RequestBuilder as they stand. The first task parameter is the SOAP method
        // name, which must match the name given to the constructor.
        loadCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Select_UBW_Category_Wise_Business_Data", requestBuilder.buildCategoryWiseBusinessRequest("1", session.getUserId(), categoryId, "0", "1"));
    }

    //async task to get list of businesses in the category
    public class LoadBusinessesTask extends AsyncTask<String, Void, String> {

        /**
         * Checked in onPostExecute. A non-empty reply under a different name is ignored and the
         * dialog stays up.
         */
        String methodName;

        public LoadBusinessesTask(String methodName) {
            this.methodName = methodName;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. strings[0] is the SOAP method and strings[1] the request
            // body.
            String result = soapClient.sendRequest(strings[0], strings[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty reply is taken as a failed request and shown as no connection.
            if (s.equals("")) {
                hideProgressDialog();
                Toast.makeText(CategoryWiseBusinessListActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {

                if (methodName.equals("Select_UBW_Category_Wise_Business_Data")) {
                    // Hidden before parsing, so a JSONException below still leaves the screen
                    // usable.
                    hideProgressDialog();
                    // Sets businessResult as a side effect, which the next line parses. The order
                    // cannot be swapped.
                    extractResult(s, "Select_UBW_Category_Wise_Business_DataResponse");
                    try {
                        JSONArray jsonArray = new JSONArray(businessResult);
                        businesses = new ArrayList<>();
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                RegistrationForm form = new RegistrationForm();
                                // Every key read below must exist in each row. getString throws
                                // JSONException on a missing key, which aborts the whole list, so
                                // no row is shown. Most keys map to a setter of matching name, but
                                // create_by is stored as the user id and business_logo as the
                                // logo.
                                form.setUserId(jsonArray.getJSONObject(i).getString("create_by"));
                                form.setId(jsonArray.getJSONObject(i).getString("id"));
                                form.setStatus(jsonArray.getJSONObject(i).getString("status"));
                                form.setSiteId(jsonArray.getJSONObject(i).getString("site_id"));
                                form.setCompanyId(jsonArray.getJSONObject(i).getString("company_id"));
                                form.setLogo(jsonArray.getJSONObject(i).getString("business_logo"));
                                form.setBusinessName(jsonArray.getJSONObject(i).getString("business_name"));
                                form.setProductId(jsonArray.getJSONObject(i).getString("product_id"));
                                form.setProductName(jsonArray.getJSONObject(i).getString("product_name"));
                                form.setProductNameList(jsonArray.getJSONObject(i).getString("product_name_list"));
                                form.setBusinessDesc(jsonArray.getJSONObject(i).getString("business_desc"));
                                form.setFirstName(jsonArray.getJSONObject(i).getString("first_name"));
                                form.setLastName(jsonArray.getJSONObject(i).getString("last_name"));
                                form.setMobileNo(jsonArray.getJSONObject(i).getString("mobile_no"));
                                form.setWhatsappNo(jsonArray.getJSONObject(i).getString("whatsapp_no"));
                                form.setWhatsappUrl(jsonArray.getJSONObject(i).getString("whatsapp_url"));
                                form.setBusinessEmail(jsonArray.getJSONObject(i).getString("business_email"));
                                form.setBusinessWebsite(jsonArray.getJSONObject(i).getString("business_website"));
                                form.setFullAddress(jsonArray.getJSONObject(i).getString("full_address"));
                                form.setPincode(jsonArray.getJSONObject(i).getString("pincode"));
                                form.setTaluka(jsonArray.getJSONObject(i).getString("taluka"));
                                form.setCity(jsonArray.getJSONObject(i).getString("city"));
                                form.setState(jsonArray.getJSONObject(i).getString("state"));
                                form.setCountry(jsonArray.getJSONObject(i).getString("country"));
                                form.setBusinessPhoto1(jsonArray.getJSONObject(i).getString("business_photo1"));
                                form.setBusinessPhoto2(jsonArray.getJSONObject(i).getString("business_photo2"));
                                form.setBusinessPhoto3(jsonArray.getJSONObject(i).getString("business_photo3"));
                                form.setBusinessPhoto4(jsonArray.getJSONObject(i).getString("business_photo4"));
                                form.setBusinessPhoto5(jsonArray.getJSONObject(i).getString("business_photo5"));
                                form.setVisitorUserIdList(jsonArray.getJSONObject(i).getString("visitor_user_id_list"));
                                form.setVisitorCount(jsonArray.getJSONObject(i).getString("visitor_count"));
                                form.setCompanyName(jsonArray.getJSONObject(i).getString("company_name"));

                                // Rows keep the server's order. Nothing here sorts or removes
                                // duplicates.
                                businesses.add(form);
                            }
                        }
                        // Built only after every row has parsed. On failure no adapter is set and
                        // the list stays blank.
                        businessAdapter = new BusinessAdapter(CategoryWiseBusinessListActivity.this, businesses, new BusinessAdapter.OnBusinessClickListener() {
                            @Override
                            public void onItemClick(RegistrationForm details, int position) {
                                Gson jsonConverter = new Gson();
                                // Gson serializes each non-transient field of the form, so
                                // renaming a field in RegistrationForm changes the JSON keys the
                                // detail screen must read back.
                                String dataJson = jsonConverter.toJson(details);
                                Intent intent = new Intent(CategoryWiseBusinessListActivity.this, BusinessDetailsActivity.class);
                                intent.putExtra("BusinessData", dataJson);
                                intent.putExtra("CategoryId", categoryId);
                                // This screen does not finish, so pressing back on the detail
                                // screen returns to the same list and filter.
                                startActivity(intent);
                            }
                        }, 1);
                        recyclerView.setAdapter(businessAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CategoryWiseBusinessListActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //to find the result from an xml doc
    public void extractResult(String data, String tagName) {
        // getElementsByTagName matches at any depth under the SOAP envelope.
        NodeList result = soapClient.parseDocument(data).getElementsByTagName(tagName);
        if (result.getLength() > 0) {
            // The bound runs one past the end. item() returns null for that index, and the null
            // check skips it. With several matches the last one wins.
            for (int i = 0; i <= result.getLength(); i++) {
                Element line = (Element) result.item(i);
                if (line != null && line.getElementsByTagName("Select_UBW_Category_Wise_Business_DataResult").getLength() > 0) {
                    // getTextContent joins all text under the result element, giving the JSON text
                    // the server put there.
                    businessResult = line.getElementsByTagName("Select_UBW_Category_Wise_Business_DataResult").item(0).getTextContent();
                }
            }
        }
    }

    public void hideProgressDialog() {
        // Needs the dialog created by showProgressDialog in onCreate.
        progressDialog.dismiss();
    }

    public void showProgressDialog() {
        try {
            progressDialog = new Dialog(CategoryWiseBusinessListActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps cannot close it during the request.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (progressDialog.getWindow() != null) {
                // A ColorDrawable of 0 is transparent, so only the progress layout is visible.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
