/*
 * Collects mobile number and password and sends the UBW_Login call through LoginTask on a
 * background thread. It then reads the JSON text carried in the UBW_LoginResult element of the
 * reply. If the first row has Query_Status 1, it stores the user's details, upload addresses and
 * credentials in the session, marks the user as logged in and starts the home as a fresh task;
 * otherwise it shows the server's message. extractResult hands its value to onPostExecute through
 * the loginResult field rather than as a return value.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.business.common.network.RequestBuilder;
import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Signs the user in with mobile number and password, stores the session and opens the home.
 */
public class LoginActivity extends AppCompatActivity {

    RequestBuilder requestBuilder = new RequestBuilder();
    SoapClient soapClient = new SoapClient();

    EditText mobileEdit, passwordEdit;
    Dialog progressDialog;
    SessionPrefs session;
    /**
     * Holds the last extracted result and is never cleared between attempts, so a reply without a
     * result element leaves the previous attempt's text in place.
     */
    String loginResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionPrefs(this);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Login");
        mobileEdit = findViewById(R.id.edt_mobile_number);
        passwordEdit = findViewById(R.id.edt_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before the empty check, so a field of spaces counts as
                // empty and the values sent have no surrounding spaces.
                String mobile = mobileEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    mobileEdit.setError("Enter Mobile Number");
                } else if (TextUtils.isEmpty(password)) {
                    passwordEdit.setError("Enter Password");
                } else {
                    showProgressDialog();
                    // The method name and request body are passed as task parameters 0 and 1, the
                    // order sendRequest takes them in.
                    new LoginTask(mobile, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UBW_Login",
                            requestBuilder.buildLoginRequest(mobile, password, session.getFirebaseToken()));
                }
            }
        });
    }

    public class LoginTask extends AsyncTask<String, Void, String> {
        String mobile, password;

        LoginTask(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }

        @Override
        protected String doInBackground(String... strings) {
            return soapClient.sendRequest(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            hideProgressDialog();
            // An empty reply is how SoapClient signals any failure, including a non-200 status, so
            // every failure shows this toast.
            if (s.equals("")) {
                Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            extractResult(s, "UBW_LoginResponse");
            try {
                // Only the first row is read. Text that is not a JSON array, or an empty array,
                // throws JSONException, and the screen stays open with the dialog already gone.
                JSONObject user = new JSONArray(loginResult).getJSONObject(0);
                if (!user.getString("Query_Status").equals("1")) {
                    Toast.makeText(LoginActivity.this, user.getString("Message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // All arguments are read before saveUserDetails runs, so one missing key throws
                // JSONException and nothing is stored.
                session.saveUserDetails(user.getString("UserId"), user.getString("Name"), user.getString("Email"),
                        user.getString("otp"), user.getString("IsBusinessRegister"), user.getString("IsPaymentReceived"),
                        user.getString("SubscriptionId"), user.getString("company_name"),
                        user.getString("business_image_upload_url"), user.getString("return_business_image_upload_url"),
                        user.getString("timeline_upload_url"), user.getString("return_timeline_upload_url"));
                session.saveCredentials(mobile, password);
                session.setLogin(true);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and any earlier ones from
                // the back stack, so Back from the home does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //to find the result from an xml doc
    public void extractResult(String data, String tagName) {
        NodeList result = soapClient.parseDocument(data).getElementsByTagName(tagName);
        for (int i = 0; i < result.getLength(); i++) {
            // Searches only inside the elements named by tagName, but the inner name is fixed.
            // When there are several matches, the last one wins.
            NodeList values = ((Element) result.item(i)).getElementsByTagName("UBW_LoginResult");
            if (values.getLength() > 0) loginResult = values.item(0).getTextContent();
        }
    }

    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    public void showProgressDialog() {
        progressDialog = new Dialog(LoginActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        progressDialog.show();
    }
}
