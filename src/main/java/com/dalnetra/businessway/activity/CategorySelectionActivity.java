/*
 * Shows a searchable list of categories fetched from a SOAP service and hands the chosen one back
 * to the screen that started it. onCreate sets up the list and the search box, shows a blocking
 * progress dialog and starts LoadCategoriesTask, which sends the request on a pool thread. Back on
 * the UI thread, onPostExecute hides the dialog and calls extractResult to copy the JSON text out
 * of the XML reply into categoryResult. It then turns each JSON row into a Details and installs a
 * CategoryAdapter. Typing filters that adapter, and tapping a row returns RESULT_OK with the row's
 * name and id and closes the screen.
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

import app.business.adapter.CategoryAdapter;
import app.model.Details;

import com.dalnetra.businessway.R;

import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategorySelectionActivity extends AppCompatActivity {

    RequestBuilder requestBuilder = new RequestBuilder();
    SoapClient soapClient = new SoapClient();

    private Dialog progressDialog;
    /**
     * Written only by extractResult and read right after it by onPostExecute. If the reply has no
     * result tag it stays empty, and new JSONArray on an empty string throws JSONException, so
     * that case ends in the error toast.
     */
    private String categoryResult = "";
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced with a new list on each parsed reply. An empty JSON array leaves it empty but still
     * gets an adapter, so the screen shows no rows rather than an error.
     */
    private List<Details> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_selection);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_category);
        // LinearLayoutManager defaults to a vertical list, one category per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // extras.
                finish();
            }
        });

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText("Category Selection");

        searchEdit = findViewById(R.id.edt_search_product);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // categories stays null until the reply is parsed, and it is empty when the server
                // sends no rows. So typing before then, or with no rows, never touches
                // categoryAdapter. A reply that fails to parse part way leaves categoryAdapter
                // null, so that is checked instead.
                if (categoryAdapter != null && categories.size() > 0) {
                    // The full current text is sent on every edit, not just the change, so
                    // clearing the box sends an empty query.
                    categoryAdapter.getFilter().filter(s.toString());
                }
            }
        });

        // Shown before the task starts so it covers the whole wait. It is not cancelable, so only
        // hideProgressDialog in onPostExecute takes it down.
        showProgressDialog();
        // The method name goes to the constructor, where onPostExecute checks it, and again as the
        // first task parameter, which doInBackground sends as the SOAP method.
        CategorySelectionActivity.LoadCategoriesTask loadCategoriesTask = new CategorySelectionActivity.LoadCategoriesTask("Select_UBW_Category");
        // THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of waiting in
        // the default serial queue.
        loadCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Select_UBW_Category", requestBuilder.buildCategoryRequest());
    }

    //async task to get list of category_details
    public class LoadCategoriesTask extends AsyncTask<String, Void, String> {

        /**
         * Picks the reply handling in onPostExecute. Only Select_UBW_Category is handled, and a
         * non-empty reply under any other name leaves the dialog up.
         */
        String methodName;

        public LoadCategoriesTask(String methodName) {
            this.methodName = methodName;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. strings[0] is the SOAP method name and strings[1] the
            // request body built by RequestBuilder.
            String result = soapClient.sendRequest(strings[0], strings[1]);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty reply is treated as a failed request and reported as no connection. No list
            // is built, so search stays inert.
            if (s.equals("")) {
                hideProgressDialog();
                Toast.makeText(CategorySelectionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {

                if (methodName.equals("Select_UBW_Category")) {
                    // The dialog is hidden before parsing, so a JSONException below still leaves
                    // the screen usable.
                    hideProgressDialog();
                    // extractResult writes categoryResult as a side effect, and the next line
                    // reads that field, so this call must come first.
                    extractResult(s, "Select_UBW_CategoryResponse");
                    try {
                        JSONArray jsonArray = new JSONArray(categoryResult);
                        categories = new ArrayList<>();
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                Details details = new Details();
                                // Each row stores product_name and id, and the
                                // click handler reads these back. A row
                                // {"product_name":"Tea","id":"7"} returns data="Tea" and
                                // ProductId="7". A missing key throws JSONException, and then no
                                // adapter is set.
                                details.setProductName(jsonArray.getJSONObject(i).getString("product_name"));
                                details.setCompanyName(jsonArray.getJSONObject(i).getString("company_name"));
                                details.setId(jsonArray.getJSONObject(i).getString("id"));
                                categories.add(details);
                            }
                        }
                        // The adapter is built only after every row has parsed. If any row throws,
                        // no adapter is set and the list stays blank.
                        categoryAdapter = new CategoryAdapter(CategorySelectionActivity.this, categories, new CategoryAdapter.OnCategoryClickListener() {
                            @Override
                            public void onItemClick(Details details, int position) {
                                Intent intent = new Intent();
                                intent.putExtra("data", details.getProductName());
                                intent.putExtra("ProductId", details.getId());
                                // The caller reads the category back from the "data" and
                                // "ProductId" extras of this intent.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, false);
                        recyclerView.setAdapter(categoryAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CategorySelectionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //to find the result from an xml doc
    public void extractResult(String data, String tagName) {
        // getElementsByTagName searches all descendants of the parsed document, so the response
        // tag is found at any depth under the SOAP envelope.
        NodeList result = soapClient.parseDocument(data).getElementsByTagName(tagName);
        if (result.getLength() > 0) {
            // The bound runs one past the end. item() returns null for that index, and the null
            // check below skips it. For one match: i=0 sets categoryResult, i=1 yields null. When
            // there are several matches the last one wins.
            for (int i = 0; i <= result.getLength(); i++) {
                Element line = (Element) result.item(i);
                if (line != null && line.getElementsByTagName("Select_UBW_CategoryResult").getLength() > 0) {
                    categoryResult = line.getElementsByTagName("Select_UBW_CategoryResult").item(0).getTextContent();
                }
            }
        }
    }

    public void hideProgressDialog() {
        // Relies on showProgressDialog having created progressDialog earlier in onCreate.
        progressDialog.dismiss();
    }

    public void showProgressDialog() {
        try {
            progressDialog = new Dialog(CategorySelectionActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps cannot close the dialog while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (progressDialog.getWindow() != null) {
                // A ColorDrawable of 0 is fully transparent, so only the progress layout shows,
                // with no window frame.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
