/*
 * Shows a searchable list of business categories fetched from a SOAP service and opens the
 * business list for a tapped category. onCreate wires the views, shows a blocking progress dialog
 * and starts CategoryLoadTask on the thread pool. The task sends the request off the main thread.
 * Back on the main thread it hides the dialog, has parseResponse copy the JSON text out of the
 * SOAP envelope into categoryResult, and builds categoryList and categoryAdapter from it. The
 * search box filters through that adapter, so typing before the reply arrives has no effect.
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
import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;

import com.dalnetra.businessway.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchCategoryActivity extends AppCompatActivity {
    /**
     * Builds the request body that is passed as the task's second parameter; webService sends it
     * and later parses the reply.
     */
    RequestBuilder queryBuilder = new RequestBuilder();
    SoapClient webService = new SoapClient();
    EditText searchEdit;
    RecyclerView categoryRecycler;
    Dialog progressDialog;
    /**
     * Null until the load task parses a reply, and replaced with a new list on each reply; the
     * adapter is built on this same list.
     */
    List<Details> categoryList;
    /**
     * Starts empty. If parseResponse finds no result element it stays empty, new JSONArray then
     * throws, and the user sees the something-went-wrong toast.
     */
    String categoryResult = "";
    CategoryAdapter categoryAdapter;

    // Extracts the category result text from the SOAP response.
    public void parseResponse(String result, String getResponseXmlTag) {
        // The response tag is the operation name plus "Response" and its result child is the name
        // plus "Result": Select_UBW_Category gives Select_UBW_CategoryResponse holding
        // Select_UBW_CategoryResult. Each match overwrites categoryResult, so when there are
        // several matches the last one wins.
        NodeList nodeList = this.webService.parseDocument(result).getElementsByTagName(getResponseXmlTag);
        if (nodeList.getLength() > 0) {
            int i = 0;
            while (i <= nodeList.getLength()) {
                // item returns null for an index at or past getLength(), and the null check then
                // skips that pass.
                Element element = (Element) nodeList.item(i);
                if (element != null && element.getElementsByTagName("Select_UBW_CategoryResult").getLength() > 0) {
                    this.categoryResult = element.getElementsByTagName("Select_UBW_CategoryResult").item(0).getTextContent();
                }
                i++;
            }
        }
    }

    public void hideProgress() {
        // Relies on showProgress having set the field; onCreate calls it before the task starts,
        // so the field is set by the time onPostExecute runs.
        this.progressDialog.dismiss();
    }

    public void showProgress() {
        try {
            this.progressDialog = new Dialog(this);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and taps outside cannot close it; only hideProgress
            // does.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (this.progressDialog.getWindow() != null) {
                // Colour 0 is fully transparent, so only the layout's own content shows, in a
                // window sized to wrap it.
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.progressDialog.show();
        } catch (Exception e) {
            // A failure here is only logged, and onCreate still starts the load afterwards.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        this.categoryRecycler = findViewById(R.id.recycler_view_category);
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCategoryActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Category Selection");
        this.searchEdit = findViewById(R.id.edt_search_product);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering stays off until the load task has filled the list. The adapter is
                // set only once the whole reply has parsed, so it is checked instead.
                if (SearchCategoryActivity.this.categoryAdapter != null && SearchCategoryActivity.this.categoryList.size() > 0) {
                    // The adapter's Filter does the matching, with the typed text as its
                    // constraint.
                    SearchCategoryActivity.this.categoryAdapter.getFilter().filter(s.toString());
                }
            }
        });
        // The dialog goes up before the task starts, so it exists by the time onPostExecute hides
        // it.
        showProgress();
        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queuing it on
        // the default serial executor. The first parameter is the operation name and the second
        // the request body; taskName repeats the name so onPostExecute knows which reply it holds.
        new CategoryLoadTask("Select_UBW_Category").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"Select_UBW_Category", this.queryBuilder.buildCategoryRequest()});
    }

    public class CategoryLoadTask extends AsyncTask<String, Void, String> {
        String taskName;

        public CategoryLoadTask(String taskName2) {
            this.taskName = taskName2;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. onPostExecute treats an empty string from here as having
            // no connection.
            return SearchCategoryActivity.this.webService.sendRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an empty reply the dialog closes and a no-connection toast shows; the list and
            // adapter stay unset.
            if (result.equals("")) {
                SearchCategoryActivity.this.hideProgress();
                Toast.makeText(SearchCategoryActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (this.taskName.equals("Select_UBW_Category")) {
                // The dialog closes before parsing, so a parse failure below still leaves the
                // screen usable.
                SearchCategoryActivity.this.hideProgress();
                SearchCategoryActivity.this.parseResponse(result, "Select_UBW_CategoryResponse");
                try {
                    JSONArray jsonArray = new JSONArray(SearchCategoryActivity.this.categoryResult);
                    // With an empty array this list stays empty, the adapter is still attached,
                    // and the size check keeps the search box inert.
                    SearchCategoryActivity.this.categoryList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        // Every object must have product_name, company_name and id. getString
                        // throws on a missing key, which drops the whole loop into the catch, and
                        // then no adapter is attached.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Details details = new Details();
                            // Details carries the category's id and
                            // the product_name. The click handler forwards them as CategoryId and
                            // CategoryName.
                            details.setProductName(jsonArray.getJSONObject(i).getString("product_name"));
                            details.setCompanyName(jsonArray.getJSONObject(i).getString("company_name"));
                            details.setId(jsonArray.getJSONObject(i).getString("id"));
                            SearchCategoryActivity.this.categoryList.add(details);
                        }
                    }
                    SearchCategoryActivity.this.categoryAdapter = new CategoryAdapter(SearchCategoryActivity.this, SearchCategoryActivity.this.categoryList, new CategoryAdapter.OnCategoryClickListener() {
                        @Override
                        public void onItemClick(Details details, int position) {
                            // Only the tapped item's id and product name go to
                            // CategoryWiseBusinessListActivity; company_name is stored but not
                            // sent.
                            Intent i = new Intent(SearchCategoryActivity.this, CategoryWiseBusinessListActivity.class);
                            i.putExtra("CategoryId", details.getId());
                            i.putExtra("CategoryName", details.getProductName());
                            SearchCategoryActivity.this.startActivity(i);
                        }
                    }, false);
                    SearchCategoryActivity.this.categoryRecycler.setAdapter(SearchCategoryActivity.this.categoryAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The stack trace goes to the log, and the user sees only the generic string
                    // resource.
                    Toast.makeText(SearchCategoryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
