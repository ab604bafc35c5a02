/*
 * Checks two information screens that are filled from the server. Contact us needs no sign-in and
 * is checked once the first name has arrived. The terms screen is opened signed in, and its HTML
 * body is checked through the WebView's last loadDataWithBaseURL call.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalnetra.businessway.activity.ContactUsActivity;
import com.dalnetra.businessway.activity.TermsAndConditionActivity;

import org.junit.Test;

/**
 * Contact us, and the terms and conditions.
 */
public class InfoScreensTest extends ServerTest {

    @Test
    public void contactUsShowsNamesNumbersEmailsAndAddress() {
        ContactUsActivity contact = launch(ContactUsActivity.class, new Intent());
        waitUntil(() -> text(contact, R.id.txt_contact_title_1).equals("Prakash More"));
        assertEquals("Meena Pawar", text(contact, R.id.txt_contact_title_2));
        assertEquals("9000000101", text(contact, R.id.txt_phone_number_1));
        assertEquals("9000000102", text(contact, R.id.txt_phone_number_2));
        assertEquals("support@example.com", text(contact, R.id.txt_email_1));
        assertEquals("sales@example.com", text(contact, R.id.txt_email_2));
        // The address keeps its line break between the street line and the city line.
        assertEquals("2nd Floor, Shivaji Complex, FC Road\nPune, Maharashtra 411004", text(contact, R.id.txt_address));
    }

    @Test
    public void termsShowHeaderAndHtmlBody() {
        signIn("9000000003", "pass3");
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class, new Intent());
        WebView body = terms.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertEquals("text/html", shadowOf(body).getLastLoadDataWithBaseURL().mimeType);
        // The body reaches the WebView as text/html data rather than as an address to load, so the
        // shadow's record of that call holds it.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("<p>By listing a business"));
        assertEquals("Terms and Conditions", text(terms, R.id.txt_header));
    }
}
