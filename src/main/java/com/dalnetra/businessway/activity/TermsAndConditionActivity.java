/*
 * Loads terms-and-conditions content from a SOAP service and shows it as a header image, an
 * HTML-styled header line and an HTML body in a WebView. onCreate shows a blocking progress dialog
 * and starts TermsLoadTask with the session user id. On the main thread the task hides the dialog
 * and has parseResponse copy the JSON text into termsResult. Only the first object of that array
 * is rendered.
 */
package com.dalnetra.businessway.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import com.bumptech.glide.Glide;
import com.dalnetra.businessway.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TermsAndConditionActivity extends AppCompatActivity {
    WebView termsWebView;
    RequestBuilder queryBuilder = new RequestBuilder();
    SoapClient webService = new SoapClient();
    /**
     * Starts empty and stays empty if no result element is found; the JSON parse below then
     * throws.
     */
    String termsResult = "";
    Dialog progressDialog;
    SessionPrefs session;
    TextView termsHeaderText;
    ImageView headerImage;

    // Extracts the terms result text from the SOAP response.
    public void parseResponse(String result, String getResponseXmlTag) {
        // Select_UBW_Terms_Conditions gives the tag Select_UBW_Terms_ConditionsResponse, which
        // holds Select_UBW_Terms_ConditionsResult. Each match overwrites termsResult, so the last
        // match wins.
        NodeList nodeList = this.webService.parseDocument(result).getElementsByTagName(getResponseXmlTag);
        if (nodeList.getLength() > 0) {
            int i = 0;
            while (i <= nodeList.getLength()) {
                Element element = (Element) nodeList.item(i);
                if (element != null && element.getElementsByTagName("Select_UBW_Terms_ConditionsResult").getLength() > 0) {
                    this.termsResult = element.getElementsByTagName("Select_UBW_Terms_ConditionsResult").item(0).getTextContent();
                }
                i++;
            }
        }
    }

    public void hideProgress() {
        // Relies on showProgress having run; onCreate calls it before starting the task.
        this.progressDialog.dismiss();
    }

    public void showProgress() {
        try {
            this.progressDialog = new Dialog(this);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the screen stays covered until the reply is handled.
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
        setContentView(R.layout.activity_terms_and_condition);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsAndConditionActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Terms & Conditions");
        this.termsWebView = (WebView) findViewById(R.id.webview);
        this.session = new SessionPrefs(this);
        this.termsHeaderText = findViewById(R.id.txt_header);
        this.headerImage = findViewById(R.id.img_header);
        showProgress();
        // The user id is turned into text with String.valueOf before it goes into the request
        // body.
        new TermsLoadTask("Select_UBW_Terms_Conditions").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"Select_UBW_Terms_Conditions", this.queryBuilder.buildTermsRequest(String.valueOf(this.session.getUserId()))});
    }

    public class TermsLoadTask extends AsyncTask<String, Void, String> {
        String taskName;

        public TermsLoadTask(String taskName2) {
            this.taskName = taskName2;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. onPostExecute reads an empty string from here as having no
            // connection.
            return TermsAndConditionActivity.this.webService.sendRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an empty reply the dialog closes and a no-connection toast shows, leaving the
            // views untouched.
            if (result.equals("")) {
                TermsAndConditionActivity.this.hideProgress();
                Toast.makeText(TermsAndConditionActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else if (this.taskName.equals("Select_UBW_Terms_Conditions")) {
                TermsAndConditionActivity.this.hideProgress();
                TermsAndConditionActivity.this.parseResponse(result, "Select_UBW_Terms_ConditionsResponse");
                try {
                    // Empty result text, an empty array or a missing key all throw JSONException.
                    // The catch only logs it, so the screen stays blank once the dialog closes.
                    JSONArray jsonArray = new JSONArray(TermsAndConditionActivity.this.termsResult);
                    String headerImage = jsonArray.getJSONObject(0).getString("header_image");
                    String headerText = jsonArray.getJSONObject(0).getString("header_text1");
                    String htmlText = jsonArray.getJSONObject(0).getString("paragraph1");
                    // The image and the header are each skipped when their value is empty, so
                    // those views keep whatever the layout gave them.
                    if (!(headerImage == null || headerImage.equals(""))) {
                        Glide.with(TermsAndConditionActivity.this).load(headerImage).into(TermsAndConditionActivity.this.headerImage);
                    }
                    if (!(headerText == null || headerText.equals(""))) {
                        // Html.fromHtml turns the markup in header_text1 into styled text for the
                        // TextView.
                        TermsAndConditionActivity.this.termsHeaderText.setText(Html.fromHtml(headerText));
                    }
                    // The body goes into the WebView as HTML text with an empty base URL, the
                    // text/html type and UTF-8 encoding, and it is loaded even when paragraph1 is
                    // empty.
                    TermsAndConditionActivity.this.termsWebView.loadDataWithBaseURL("", htmlText, "text/html", "UTF-8", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
