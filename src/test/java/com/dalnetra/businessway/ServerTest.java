/*
 * Base for the app's Robolectric tests. Before each test it starts a SoapStubServer on a free
 * loopback port, freshly seeded, and points the static SoapClient.serviceUrl at it. After each
 * test it stops that server and any fixed-reply server. Helpers drive screens the way a user does
 * and read back rows, texts, toasts and started intents, and waitUntil polls while network calls
 * finish on other threads. replyWith only works inside a test, because startServer sets serviceUrl
 * again before each one.
 */
package com.dalnetra.businessway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.business.common.network.SoapClient;
import app.prefs.SessionPrefs;

import com.dalnetra.businessway.activity.LoginActivity;
import com.dalnetra.businessway.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.soap.SoapStubServer;

/**
 * Starts the stand-in SOAP server with fresh seed data for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * A new server for each test, since JUnit makes a new instance per test method, so the port
     * differs each time.
     */
    protected SoapStubServer server;
    /** A category reply with a good row, then one without its keys: the whole list is dropped. */
    protected static final String BROKEN_CATEGORY_ROWS = "<Select_UBW_CategoryResponse><Select_UBW_CategoryResult>"
            + "[{\"product_name\":\"Tea\",\"company_name\":\"C\",\"id\":\"7\"},{\"id\":\"8\"}]"
            + "</Select_UBW_CategoryResult></Select_UBW_CategoryResponse>";
    private HttpServer faultyService;
    /**
     * Volatile because the HTTP handler thread reads it while the test thread may replace it with
     * another replyWith call. The server itself is made on the first call and reused for the rest
     * of the test.
     */
    private volatile byte[] faultyReply;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, and start reloads the seed, so no test sees
        // another test's changes.
        server = SoapStubServer.start(0);
        // serviceUrl is static, so every SoapClient call from any screen goes here until a test
        // changes it.
        SoapClient.serviceUrl = "http://localhost:" + server.port() + "/BusinessWay.asmx";
    }

    @After
    public void stopServer() {
        server.stop();
        if (faultyService != null) {
            faultyService.stop(0);
        }
    }

    /** Points the app at a service that answers every call with this SOAP body, as a faulty one might. */
    protected void replyWith(String soapBody) throws IOException {
        faultyReply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + soapBody + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        if (faultyService == null) {
            faultyService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            faultyService.createContext("/", exchange -> {
                byte[] reply = faultyReply;
                // The request is read to its end but never looked at, so every SOAP method gets
                // the same reply.
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
            faultyService.start();
        }
        // The context "/" matches every path, so the path part of this URL does not matter.
        SoapClient.serviceUrl = "http://localhost:" + faultyService.getAddress().getPort() + "/";
    }

    /** Signs in through the sign-in screen, as the user does, and returns the stored session. */
    protected SessionPrefs signIn(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Relies on the screen finishing after a good sign-in. A refused sign-in leaves it open,
        // and waitUntil fails after 15 seconds.
        waitUntil(login::isFinishing);
        return new SessionPrefs(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen from the home's button, once the home has the user's business rows if any. */
    protected Intent fromHome(int button, boolean ownsBusiness) {
        MainActivity home = launch(MainActivity.class, new Intent());
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Clicked again on every poll because the home may not have loaded the user's business
            // rows yet. nextStarted pops the intent each click starts, so the latest one is kept.
            home.findViewById(button).performClick();
            started[0] = nextStarted(home);
            // With ownsBusiness false the first intent is taken at once. Otherwise polling goes on
            // until the BusinessData extra is non-empty.
            return !ownsBusiness || !started[0].getStringExtra("BusinessData").isEmpty();
        });
        return started[0];
    }

    /** Runs the main looper, while background calls finish, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15000 ms deadline with 20 ms sleeps gives at most about 750 polls.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks posted to the main looper, where results of background calls arrive,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Binds the row at a position of a list the way the list itself does. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a new holder outside the list's own layout, so off-screen positions can
        // be read too. The returned view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the activity's list, so a second call gives
        // the following one or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
