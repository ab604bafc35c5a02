/*
 * Lets the user pick one image, previews it, and posts its raw bytes to the upload address kept in
 * the session. It then records the image's public address in the matching image slot of the
 * session, where the ImageType extra selects 0 for the logo and 1 to 5 for the photos. Picking
 * goes through the system content chooser and onActivityResult, which fills imageBytes. The upload
 * button requires those bytes, shows a modal dialog and runs UploadTask off the main thread.
 * UploadTask's onPostExecute dismisses the dialog, saves all six slots together and closes the
 * screen on success.
 */
package com.dalnetra.businessway.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one picked image for a slot of the business form: ImageType "0" is the logo, "1" to
 * "5" the photos. The slot's new URL is saved in the session, the other slots kept, and the
 * calling form shows it when it resumes.
 */
public class ImageUploadingActivity extends AppCompatActivity {

    SessionPrefs session;
    ImageView previewImage;
    String imageType;
    /**
     * Null until an image is picked. A later pick replaces it, so only the most recent choice is
     * uploaded.
     */
    byte[] imageBytes;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_uploading);
        session = new SessionPrefs(this);
        imageType = getIntent().getStringExtra("ImageType");
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("0".equals(imageType) ? "Business Logo" : "Business Photo " + imageType);
        previewImage = findViewById(R.id.img_preview);

        findViewById(R.id.btn_choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is the value onActivityResult checks to recognise this pick.
                startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
            }
        });

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBytes == null) {
                    Toast.makeText(ImageUploadingActivity.this, "Select Image", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                // The name joins user id, slot and the current time in milliseconds, for example
                // business_42_3_ followed by the millis and .png. Repeated uploads for the same
                // slot therefore get distinct names.
                String fileName = "business_" + session.getUserId() + "_" + imageType + "_" + System.currentTimeMillis() + ".png";
                new UploadTask(fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBytes);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one that returns no Uri, leaves the previous image and preview
        // as they were.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                imageBytes = SoapClient.readAll(in);
                // decodeByteArray returns null for bytes it cannot decode, which clears the
                // preview while imageBytes still holds the data.
                previewImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    public class UploadTask extends AsyncTask<byte[], Void, Boolean> {
        String fileName;

        UploadTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(byte[]... images) {
            HttpURLConnection connection = null;
            try {
                // The file name travels as the name query parameter, and the body is the image
                // bytes alone rather than a multipart form.
                connection = (HttpURLConnection) new URL(session.getBusinessImageUploadUrl() + "?name=" + fileName).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(images[0]);
                }
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean uploaded) {
            progressDialog.dismiss();
            // The dialog is dismissed first, so it also closes on failure. A failed upload keeps
            // the screen open for another try.
            if (!uploaded) {
                Toast.makeText(ImageUploadingActivity.this, "Image Upload Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // All six current values are read so that saveImages, which takes every slot, writes
            // the untouched ones back unchanged. With imageType 3, only slots[3], image 3, becomes
            // the return address followed by the file name.
            String[] slots = {session.getImageLogo(), session.getImage1(), session.getImage2(),
                    session.getImage3(), session.getImage4(), session.getImage5()};
            slots[Integer.parseInt(imageType)] = session.getReturnBusinessImageUploadUrl() + fileName;
            session.saveImages(slots[0], slots[1], slots[2], slots[3], slots[4], slots[5]);
            Toast.makeText(ImageUploadingActivity.this, "Image Uploaded", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void showProgressDialog() {
        // A new dialog is created for every upload. The user cannot cancel it, and it is dismissed
        // only in onPostExecute.
        progressDialog = new Dialog(this);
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
