/*
 * Lists subscription packs from a SOAP service in a two-column grid, lets the user pick one, and
 * hands the pick to PayCCavenueActivity. onCreate shows a blocking progress dialog and starts
 * SubscriptionLoadTask with the user id from SessionPrefs. On the main thread the task hides the
 * dialog, has parseResponse copy the JSON text into subscriptionResult, and builds the adapter
 * only when the first object's Query_Status is "1". Tapping a pack stores its id and payment URLs
 * in fields that the pay button reads later, so the button goes on to payment only after a tap.
 */
package com.dalnetra.businessway.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.business.adapter.SubscriptionAdapter;
import app.model.Address;
import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SubscriptionActivity extends AppCompatActivity {
    RequestBuilder queryBuilder = new RequestBuilder();
    SoapClient webService = new SoapClient();
    Button payButton;
    /**
     * Starts empty. If no result element is found it stays empty, new JSONArray throws, and the
     * grid stays blank.
     */
    String subscriptionResult = "";
    SubscriptionAdapter subscriptionAdapter;
    RecyclerView subscriptionRecycler;
    /**
     * Taken from the first array object only, and it decides the outcome for the whole reply.
     */
    String queryStatus;
    String pgUrl;
    String returnUrl;
    /**
     * Set together with pgUrl and returnUrl by the pack click handler, and null until the first
     * tap; the pay button checks only this field.
     */
    String selectedSubscriptionId;
    Dialog progressDialog;
    SessionPrefs session;

    // Extracts the subscription result text from the SOAP response.
    public void parseResponse(String result, String getResponseXmlTag) {
        // Select_Subscription_Data gives the tag Select_Subscription_DataResponse, which holds
        // Select_Subscription_DataResult. Each match overwrites subscriptionResult, so the last
        // match wins.
        NodeList nodeList = this.webService.parseDocument(result).getElementsByTagName(getResponseXmlTag);
        if (nodeList.getLength() > 0) {
            int i = 0;
            while (i <= nodeList.getLength()) {
                // item returns null at index getLength(), and the null check skips that pass.
                Element element = (Element) nodeList.item(i);
                if (element != null && element.getElementsByTagName("Select_Subscription_DataResult").getLength() > 0) {
                    this.subscriptionResult = element.getElementsByTagName("Select_Subscription_DataResult").item(0).getTextContent();
                }
                i++;
            }
        }
    }

    public void hideProgress() {
        // Relies on showProgress having run; onCreate calls it before the task starts.
        this.progressDialog.dismiss();
    }

    public void showProgress() {
        try {
            this.progressDialog = new Dialog(this);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the user waits for the reply; only hideProgress closes it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (this.progressDialog.getWindow() != null) {
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Subscription");
        this.session = new SessionPrefs(this);
        this.payButton = findViewById(R.id.btn_pay_now);
        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty catches both null, when nothing has been tapped yet, and an
                // empty id from the server.
                if (TextUtils.isEmpty(SubscriptionActivity.this.selectedSubscriptionId)) {
                    Toast.makeText(SubscriptionActivity.this, "Select Subscription Pack", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(SubscriptionActivity.this, PayCCavenueActivity.class);
                i.putExtra("SubscriptionId", SubscriptionActivity.this.selectedSubscriptionId);
                // The payment URLs belong to the same tapped pack as the id, because the click
                // handler sets all three together.
                i.putExtra("PgUrl", SubscriptionActivity.this.pgUrl);
                i.putExtra("ReturnUrl", SubscriptionActivity.this.returnUrl);
                SubscriptionActivity.this.startActivity(i);
                // This screen finishes, so pressing back on the payment screen does not return to
                // the pack list.
                SubscriptionActivity.this.finish();
            }
        });
        this.subscriptionRecycler = findViewById(R.id.recycler_view_subscription);
        // Two columns, so the packs fill the grid row by row, two to a row.
        this.subscriptionRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        showProgress();
        // The session's user id is built into the request body, and the task runs on the thread
        // pool rather than the serial executor.
        new SubscriptionLoadTask("Select_Subscription_Data").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"Select_Subscription_Data", this.queryBuilder.buildSubscriptionRequest(this.session.getUserId())});
    }

    public class SubscriptionLoadTask extends AsyncTask<String, Void, String> {
        String taskName;

        SubscriptionLoadTask(String taskName2) {
            this.taskName = taskName2;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. An empty string from here is treated as having no
            // connection.
            return SubscriptionActivity.this.webService.sendRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an empty reply the dialog closes and a toast shows; no grid is built.
            if (result.equals("")) {
                SubscriptionActivity.this.hideProgress();
                Toast.makeText(SubscriptionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (this.taskName.equals("Select_Subscription_Data")) {
                SubscriptionActivity.this.hideProgress();
                SubscriptionActivity.this.parseResponse(result, "Select_Subscription_DataResponse");
                try {
                    JSONArray jsonArray = new JSONArray(SubscriptionActivity.this.subscriptionResult);
                    // An empty array shows neither a list nor a message.
                    if (jsonArray.length() > 0) {
                        SubscriptionActivity.this.queryStatus = jsonArray.getJSONObject(0).getString("Query_Status");
                        String message = jsonArray.getJSONObject(0).getString("Message");
                        // Status "1" builds the grid. Any other value shows the first object's
                        // Message instead; for example, an array holding one object with
                        // Query_Status "0" produces only that toast.
                        if (SubscriptionActivity.this.queryStatus.equals("1")) {
                            List<Address> addressList = new ArrayList<>();
                            // All five keys are read from every object, the first included. A
                            // missing key throws and aborts the whole list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Address fields are reused to carry pack data. The click
                                // handler reads the id, pg_url and return_pg_url back.
                                Address details = new Address();
                                details.setPgUrl(jsonArray.getJSONObject(i).getString("pg_url"));
                                details.setId(jsonArray.getJSONObject(i).getString("id"));
                                details.setReturnPgUrl(jsonArray.getJSONObject(i).getString("return_pg_url"));
                                details.setSubscriptionAmount(jsonArray.getJSONObject(i).getString("subscription_amount"));
                                details.setSubscriptionName(jsonArray.getJSONObject(i).getString("Subscription_name"));
                                addressList.add(details);
                            }
                            SubscriptionActivity.this.subscriptionAdapter = new SubscriptionAdapter(SubscriptionActivity.this, addressList, new SubscriptionAdapter.OnSubscriptionClickListener() {
                                @Override
                                public void onItemClick(final Address details, final int position, RelativeLayout relativeLayout) {
                                    // The tapped row gets the selected background at once, but the
                                    // adapter deselects the old position only when the tap moves
                                    // to a different row. For example, with 0 selected, tapping 2
                                    // deselects 0 and records 2; tapping 0 again changes only the
                                    // fields below.
                                    relativeLayout.setBackground(SubscriptionActivity.this.getResources().getDrawable(R.drawable.bg_feedback_item));
                                    if (SubscriptionActivity.this.subscriptionAdapter.getSelectedPosition() != position) {
                                        SubscriptionActivity.this.subscriptionAdapter.deselectItem(SubscriptionActivity.this.subscriptionAdapter.getSelectedPosition());
                                        SubscriptionActivity.this.subscriptionAdapter.setSelectedPosition(position);
                                    }
                                    SubscriptionActivity.this.selectedSubscriptionId = details.getId();
                                    SubscriptionActivity.this.pgUrl = details.getPgUrl();
                                    SubscriptionActivity.this.returnUrl = details.getReturnPgUrl();
                                }
                            });
                            SubscriptionActivity.this.subscriptionRecycler.setAdapter(SubscriptionActivity.this.subscriptionAdapter);
                            // Returning here skips the Message toast, which is reached only when
                            // Query_Status is not "1".
                            return;
                        }
                        Toast.makeText(SubscriptionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Only logged, so bad JSON leaves an empty grid with no message to the user.
                    e.printStackTrace();
                }
            }
        }
    }
}
