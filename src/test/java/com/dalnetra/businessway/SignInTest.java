/*
 * Exercises LoginActivity against the seeded server. One test checks a good sign-in for user 2;
 * the other walks through the ways a sign-in is refused. The first checks the intent to
 * MainActivity and every value stored in SessionPrefs. The second reuses one screen for empty
 * fields, a wrong password and an unknown number, and checks that no session is kept.
 */
package com.dalnetra.businessway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.prefs.SessionPrefs;

import com.dalnetra.businessway.activity.LoginActivity;
import com.dalnetra.businessway.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign in with mobile number and password.
 */
public class SignInTest extends ServerTest {

    @Test
    public void rightPasswordStoresSessionAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText("9000000002");
        ((EditText) login.findViewById(R.id.edt_password)).setText("pass2");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        assertTrue(session.isLogin());
        assertEquals("2", session.getUserId());
        assertEquals("9000000002", session.getMobile());
        String storedPassword = session.getPassword();
        // Must be neither empty nor contain the typed text, so the app stores the password
        // transformed.
        assertFalse(storedPassword.isEmpty() || storedPassword.contains("pass2"));
        // "1" because the seed has a business created by user 2. The server derives this value
        // from its businesses, not from a stored flag.
        assertEquals("1", session.getIsBusinessRegister());
        assertEquals("0", session.getIsPaymentReceived());
        assertEquals("http://localhost:" + server.port() + "/upload", session.getBusinessImageUploadUrl());
        assertEquals("http://localhost:" + server.port() + "/images/", session.getReturnBusinessImageUploadUrl());
    }

    @Test
    public void emptyFieldsAndRefusedLoginsKeepTheUserOut() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText mobile = login.findViewById(R.id.edt_mobile_number);
        EditText password = login.findViewById(R.id.edt_password);

        // Each click checks one field, and an empty field stops the sign-in before any call, so no
        // toast appears.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        mobile.setText("9000000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Password", password.getError().toString());
        assertNull(latestToast());

        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> latestToast() != null);
        // The server finds the user by mobile first and only then compares passwords, which gives
        // this message.
        assertEquals("Invalid Password", latestToast());

        mobile.setText("9999999999");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the exact text because the previous toast is still the latest one. The unknown
        // mobile is refused before any password check.
        waitUntil(() -> "Mobile number is not registered".equals(latestToast()));
        assertFalse(login.isFinishing());
        assertFalse(new SessionPrefs(login).isLogin());
    }
}
