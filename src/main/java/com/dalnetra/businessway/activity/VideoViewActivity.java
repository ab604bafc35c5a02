/*
 * Plays one video from the "VideoUrl" extra, with a back button. The MediaController is anchored
 * and attached before the URI is set, and start is called at once, so playback begins as the
 * screen opens without waiting for a tap.
 */
package com.dalnetra.businessway.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnetra.businessway.R;

/**
 * Plays the video at the "VideoUrl" extra, with playback controls.
 */
public class VideoViewActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Video");

        videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoUrl")));
        videoView.start();
    }
}
