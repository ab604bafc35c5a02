/*
 * Fetches contact details from a SOAP service and fills the fixed text views of the contact
 * screen. onCreate sets the toolbar, shows a blocking progress dialog and starts LoadContactTask
 * on a pool thread. Its onPostExecute runs on the UI thread: it hides the dialog, lets
 * extractResult copy the JSON text out of the XML reply into contactResult, then writes fields of
 * the first JSON object into the views.
 */
package com.dalnetra.businessway.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnetra.businessway.R;

import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContactUsActivity extends AppCompatActivity {

    RequestBuilder requestBuilder = new RequestBuilder();
    SoapClient soapClient = new SoapClient();

    Dialog progressDialog;
    /**
     * Set only by extractResult. If no result tag is found it stays empty, and parsing an empty
     * string as a JSONArray throws, which shows the error toast.
     */
    String contactResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText("Contact Us");

        showProgressDialog();
        ContactUsActivity.LoadContactTask loadCategoriesTask = new ContactUsActivity.LoadContactTask("Select_UBW_Contact_Us");
        // The method name is passed as the first task parameter, which doInBackground sends, and
        // also to the constructor, which onPostExecute checks. The two must match.
        loadCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Select_UBW_Contact_Us", requestBuilder.buildContactUsRequest());
    }

    //async task to get the contact details
    public class LoadContactTask extends AsyncTask<String, Void, String> {

        String methodName;

        public LoadContactTask(String methodName) {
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
            // An empty reply is treated as a failed request and shown as no connection, leaving
            // the views with their layout text.
            if (s.equals("")) {
                hideProgressDialog();
                Toast.makeText(ContactUsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {

                if (methodName.equals("Select_UBW_Contact_Us")) {
                    // The dialog is hidden before parsing, so a parse error still leaves the
                    // screen usable.
                    hideProgressDialog();
                    // Writes contactResult, which the next line parses, so this call must come
                    // first.
                    extractResult(s, "Select_UBW_Contact_UsResponse");
                    try {
                        JSONArray jsonArray = new JSONArray(contactResult);

                        TextView addressTxt = findViewById(R.id.txt_address);
                        TextView phone1Txt = findViewById(R.id.txt_phone_number_1);
                        TextView phone2Txt = findViewById(R.id.txt_phone_number_2);
                        // The variable names run opposite to the view ids, but each view still
                        // gets the key with its own number. For example, txt_email_2, held in
                        // email1Txt, shows email_id_2.
                        TextView email1Txt = findViewById(R.id.txt_email_2);
                        TextView email2Txt = findViewById(R.id.txt_email_1);
                        TextView contactTitle2Txt = findViewById(R.id.txt_contact_title_2);
                        TextView contactTitle1Txt = findViewById(R.id.txt_contact_title_1);

                        // Only the object at index 0 is read. An empty array makes
                        // getJSONObject(0) throw JSONException, which shows the error toast. A
                        // missing key stops at that line, but text already set stays. For example,
                        // a missing contact_no_2 leaves both titles and phone 1 filled.
                        contactTitle2Txt.setText(jsonArray.getJSONObject(0).getString("contact_name2"));
                        contactTitle1Txt.setText(jsonArray.getJSONObject(0).getString("contact_name1"));
                        phone1Txt.setText(jsonArray.getJSONObject(0).getString("contact_no_1"));
                        phone2Txt.setText(jsonArray.getJSONObject(0).getString("contact_no_2"));
                        email1Txt.setText(jsonArray.getJSONObject(0).getString("email_id_2"));
                        email2Txt.setText(jsonArray.getJSONObject(0).getString("email_id_1"));
                        // The two address lines are joined by a newline. For example, "A" and "B"
                        // show as "A\nB" on two lines.
                        addressTxt.setText(jsonArray.getJSONObject(0).getString("address_line1") + "\n" + jsonArray.getJSONObject(0).getString("address_line2"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ContactUsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //to find the result from an xml doc
    public void extractResult(String data, String tagName) {
        NodeList result = soapClient.parseDocument(data).getElementsByTagName(tagName);
        if (result.getLength() > 0) {
            // The bound runs one past the end. item() returns null there, and the null check skips
            // it. With several matches the last one wins.
            for (int i = 0; i <= result.getLength(); i++) {
                Element line = (Element) result.item(i);
                if (line != null && line.getElementsByTagName("Select_UBW_Contact_UsResult").getLength() > 0) {
                    contactResult = line.getElementsByTagName("Select_UBW_Contact_UsResult").item(0).getTextContent();
                }
            }
        }
    }

    public void hideProgressDialog() {
        // Needs the dialog that showProgressDialog created in onCreate.
        progressDialog.dismiss();
    }

    public void showProgressDialog() {
        try {
            progressDialog = new Dialog(ContactUsActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cannot be closed by back or by an outside tap while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_progress_dialog);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
