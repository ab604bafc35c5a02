/*
 * Persists and reads session data in the Context's default SharedPreferences under fixed string
 * keys. Each getter falls back to an empty string, or false for the login flag, so reads before
 * the matching save come back empty. Each save method groups its puts in one editor and ends with
 * apply(), so the getters see the values at once while disk writing happens in the background. Key
 * names are the only link between a save method and its getter, so renaming one side breaks the
 * pair.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionPrefs {
    /**
     * Only used to reach the default preferences; every call looks them up again from this context
     * instead of holding a SharedPreferences instance.
     */
    private Context context;

    public SessionPrefs(Context context) {
        this.context = context;
    }

    public String getEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Email", "");
    }

    public String getFirebaseToken() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("firebaseToken", "");
    }

    public String getImage1() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Image1", "");
    }

    public String getImage2() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Image2", "");
    }

    public String getImage3() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Image3", "");
    }

    public String getImage4() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Image4", "");
    }

    public String getImage5() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Image5", "");
    }

    public String getImageLogo() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ImageLogo", "");
    }

    /**
     * Returns the string passed as isBusinessRegistered to saveUserDetails, not a boolean; callers
     * compare the text themselves.
     */
    public String getIsBusinessRegister() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IsBusinessRegister", "");
    }

    public boolean isLogin() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsLogin", false);
    }

    public String getIsPaymentReceived() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IsPaymentReceived", "");
    }

    public String getMobile() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Mobile", "");
    }

    /**
     * Returns the salt:hash text written by saveCredentials, never the plain password; checking a
     * login means re-deriving the hash with the same salt and parameters.
     */
    public String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Password", "");
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("UserId", "");
    }

    /**
     * These four URL keys use lowercase underscore names, unlike the others, and are filled only
     * by saveUserDetails.
     */
    public String getBusinessImageUploadUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("business_image_upload_url", "");
    }

    public String getReturnBusinessImageUploadUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("return_business_image_upload_url", "");
    }

    public String getReturnTimelineUploadUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("return_timeline_upload_url", "");
    }

    public String getTimelineUploadUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("timeline_upload_url", "");
    }

    /**
     * Overwrites all twelve keys in one edit; passing null for an argument removes that key, so
     * its getter then returns the empty default.
     */
    public void saveUserDetails(String userId, String name, String email, String otp, String isBusinessRegistered, String isPaymentReceived, String subscriptionId, String companyName, String businessImageUploadUrl, String returnBusinessImageUploadUrl, String timelineUploadUrl, String returnTimelineUploadUrl) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("UserId", userId);
        editor.putString("Name", name);
        editor.putString("Email", email);
        editor.putString("otp", otp);
        editor.putString("IsBusinessRegister", isBusinessRegistered);
        editor.putString("IsPaymentReceived", isPaymentReceived);
        editor.putString("SubscriptionId", subscriptionId);
        editor.putString("company_name", companyName);
        editor.putString("business_image_upload_url", businessImageUploadUrl);
        editor.putString("return_business_image_upload_url", returnBusinessImageUploadUrl);
        editor.putString("timeline_upload_url", timelineUploadUrl);
        editor.putString("return_timeline_upload_url", returnTimelineUploadUrl);
        editor.apply();
    }

    public void saveCredentials(String mobile, String password) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Mobile", mobile);
        // A null password throws from toCharArray inside hashPassword before apply() runs, so
        // neither Mobile nor Password is saved.
        editor.putString("Password", hashPassword(password));
        editor.apply();
    }

    /**
     * The password is kept only as "salt:hash" (PBKDF2, both Base64), never as plain text.
     */
    private static String hashPassword(String password) {
        try {
            // A fresh 16-byte salt per call means saving the same password twice yields different
            // stored strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // HMAC-SHA1 with 10000 iterations and a 256-bit key length gives a 32-byte hash;
            // verification must reuse exactly these three parameters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // Base64 of 16 bytes is 24 characters and of 32 bytes is 44, so the stored value is 69
            // characters; ':' is outside the Base64 alphabet, so splitting at it is unambiguous.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so saveCredentials needs no throws clause; its editor is never
            // applied, so nothing is written.
            throw new IllegalStateException(e);
        }
    }

    public void saveFirebaseToken(String str) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("firebaseToken", str);
        editor.apply();
    }

    public void setLogin(boolean flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsLogin", flag);
        editor.apply();
    }

    public void saveImages(String imgLogo, String image1, String image2, String image3, String image4, String image5) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ImageLogo", imgLogo);
        editor.putString("Image1", image1);
        editor.putString("Image2", image2);
        editor.putString("Image3", image3);
        editor.putString("Image4", image4);
        editor.putString("Image5", image5);
        editor.apply();
    }
}
