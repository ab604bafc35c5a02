/*
 * Splash screen that fetches the Firebase instance token, stores it in SessionPrefs and subscribes
 * the device to the "global" messaging topic. It then opens MainActivity if the session reports a
 * login, or LoginActivity if not. Routing runs inside the token callback, so the two-second delay
 * starts only after that fetch completes, whether it succeeded or failed.
 */
package com.dalnetra.businessway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalnetra.businessway.R;

import app.prefs.SessionPrefs;

public class SplashScreenActivity extends AppCompatActivity {
    private SessionPrefs session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Created before the token request so the callback can save the token and read the login
        // flag.
        this.session = new SessionPrefs(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // The token is stored only when the fetch succeeds with a result; the screen
                // routes on either way, so the app also starts when the fetch fails.
                if (task.isSuccessful()) {
                    task.isSuccessful();
                    // A successful task can still carry a null result; in that case no token is
                    // saved and no topic is subscribed.
                    if (task.getResult() != null) {
                        String deviceToken = task.getResult().getToken();
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        SplashScreenActivity.this.session.saveFirebaseToken(deviceToken);
                        Log.e("FirebaseID", SplashScreenActivity.this.session.getFirebaseToken());
                    }
                }
                // The login flag is read when the callback fires, not when the screen opens.
                if (SplashScreenActivity.this.session.isLogin()) {
                    // The Handler binds to the thread running this callback, and the Runnable runs
                    // 2000 ms, or two seconds, later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            // NEW_TASK combined with CLEAR_TASK empties the back stack, so
                            // pressing back on MainActivity leaves the app instead of returning
                            // here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SplashScreenActivity.this.startActivity(intent);
                            SplashScreenActivity.this.finish();
                        }
                    }, 2000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            // Same flags as the logged-in branch, so the login screen also starts
                            // a fresh task with this screen gone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SplashScreenActivity.this.startActivity(intent);
                            SplashScreenActivity.this.finish();
                        }
                    }, 2000);
                }
            }
        });
    }
}
