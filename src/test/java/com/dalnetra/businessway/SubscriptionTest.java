/*
 * Signs in as user 2, opens the subscription screen from home and follows a pack through to the
 * payment result. Robolectric's WebView loads no pages. The test therefore fetches the gateway
 * page over HTTP itself and hands the redirect address to the screen's WebViewClient, as a real
 * WebView would on navigation. The server's gateway always answers aborted, so the end state is
 * unpaid on the phone and on the server.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SessionPrefs;

import com.dalnetra.businessway.activity.PayCCavenueActivity;
import com.dalnetra.businessway.activity.SubscriptionActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * Pick a subscription pack and pay through the gateway, whose stand-in answers unpaid.
 */
public class SubscriptionTest extends ServerTest {

    private static int background(RecyclerView packs, int position) {
        // The holder at that position must be laid out, or this throws NullPointerException. The
        // shadow gives the drawable resource the background was made from.
        View card = packs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relative_main);
        return shadowOf(card.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pickedPackIsHighlightedAndPaidThroughTheGatewayWhichAnswersUnpaid() throws Exception {
        SessionPrefs session = signIn("9000000002", "pass2");
        SubscriptionActivity screen = launch(SubscriptionActivity.class, fromHome(R.id.btn_subscription, false));
        RecyclerView packs = screen.findViewById(R.id.recycler_view_subscription);
        // Packs arrive from a background call, and waiting for position 2 ensures all three rows
        // are laid out.
        waitUntil(() -> packs.getAdapter() != null && packs.findViewHolderForAdapterPosition(2) != null);
        View first = packs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("RS. 499", text(first, R.id.txt_subscription_amount));
        assertEquals("Basic (6 months)", text(first, R.id.txt_subscription_name));

        screen.findViewById(R.id.btn_pay_now).performClick();
        // With no pack picked, the button only shows this toast and starts nothing.
        assertEquals("Select Subscription Pack", latestToast());

        first.performClick();
        assertEquals(R.drawable.bg_feedback_item, background(packs, 0));
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picked card uses bg_feedback_item and the others item_bg_card_subscription. Moving
        // the highlight needs the list to rebind, hence the wait.
        waitUntil(() -> background(packs, 0) == R.drawable.item_bg_card_subscription);
        assertEquals(R.drawable.bg_feedback_item, background(packs, 1));
        assertEquals(R.drawable.item_bg_card_subscription, background(packs, 2));

        screen.findViewById(R.id.btn_pay_now).performClick();
        Intent pay = nextStarted(screen);
        assertEquals("2", pay.getStringExtra("SubscriptionId"));
        assertTrue(screen.isFinishing());

        PayCCavenueActivity gateway = launch(PayCCavenueActivity.class, pay);
        WebView page = gateway.findViewById(R.id.webview);
        String pgUrl = pay.getStringExtra("PgUrl");
        assertEquals(pgUrl, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = new URL(pgUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("action=\"/pg/submit\""));
        }
        // The page's Pay form: the gateway stand-in sends the page on to the return address.
        HttpURLConnection submit = (HttpURLConnection) new URL("http://localhost:" + server.port()
                + "/pg/submit?subscription_id=2&user_id=2").openConnection();
        // Redirects are not followed so that the Location header can be read. getHeaderField is
        // what sends the request.
        submit.setInstanceFollowRedirects(false);
        String returned = submit.getHeaderField("Location");
        assertTrue(returned.startsWith(pay.getStringExtra("ReturnUrl")));
        // The app is expected to spot its ReturnUrl when a page starts loading and act on it
        // there.
        shadowOf(page).getWebViewClient().onPageStarted(page, returned, null);
        assertEquals("Payment not completed", latestToast());
        assertTrue(gateway.isFinishing());
        assertEquals("0", session.getIsPaymentReceived());
        assertEquals("0", server.user("2").get("paid").getAsString());
    }
}
