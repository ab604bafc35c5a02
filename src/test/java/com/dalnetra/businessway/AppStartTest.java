/*
 * Drives the real app start from the launcher entry in the manifest. startSplash launches that
 * activity, advances the main looper two seconds and returns the intent it started. startApp also
 * requires that a push token was stored, then brings the started screen up through a full
 * create-start-resume cycle. Tests set session state before starting, and the test that cuts off
 * the token source restores the static flag in finally. GraphicsMode NATIVE makes drawing produce
 * real pixels for saveScreen.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.prefs.SessionPrefs;

import com.dalnetra.businessway.activity.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher gets a push token and routes to sign-in or, when signed in, to the home.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTest {

    /** Starts the manifest's launcher as Android does, and returns the screen it opens. */
    private static Intent startSplash() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcherClass(launcher), launcher);
        // Advancing the clock runs whatever the splash scheduled within two seconds, so that work
        // is done before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return nextStarted(splash);
    }

    /** Follows the launcher to the screen it opens, once it has its push token. */
    private Activity startApp() {
        Intent next = startSplash();
        assertFalse(new SessionPrefs(RuntimeEnvironment.getApplication()).getFirebaseToken().isEmpty());
        return Robolectric.buildActivity(launcherClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception lets callers skip a throws clause while still failing
            // the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void signedOutStartReachesSignIn() throws Exception {
        Activity screen = startApp();
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        saveScreen(screen, new File("target/start-screen.png"));
    }

    @Test
    public void signedInStartReachesHome() {
        // Marking the session signed in before the launcher runs means the same start path must
        // now choose the home screen.
        new SessionPrefs(RuntimeEnvironment.getApplication()).setLogin(true);
        assertEquals("MainActivity", startApp().getClass().getSimpleName());
    }

    @Test
    public void startWithoutPushTokenStillReachesSignIn() {
        FirebaseInstanceId.unreachable = true;
        try {
            assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
            assertTrue(new SessionPrefs(RuntimeEnvironment.getApplication()).getFirebaseToken().isEmpty());
        } finally {
            // The flag is static, so it is cleared here even when an assertion fails, and later
            // tests can still get a token.
            FirebaseInstanceId.unreachable = false;
        }
    }

    /** Draws the screen into a PNG, as a person would see it. */
    static void saveScreen(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080x1920 gives the screen a size without a real
        // window to take one from.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
