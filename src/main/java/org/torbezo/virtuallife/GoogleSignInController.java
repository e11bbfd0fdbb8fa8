/*
 * Signs the player in with Google through Credential Manager, reads the account's "sub" claim from
 * the returned ID token, and stores it in Cocos2d-x user defaults, where a stored id is what
 * counts as signed in. signIn and signOut start asynchronous requests on one shared single-thread
 * executor. Their callbacks pass results to the game on the GL thread through runOnGLThread.
 * There, setUserId or removeUserId writes the key and then notifies VirtualLife. credentialManager
 * is a public static that is used without a null check, so it must be assigned before signIn or
 * signOut runs.
 */
package org.torbezo.virtuallife;

import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInController {
    // User Defaults Keys
    private static final String GOOGLE_LOGIN_USER_ID = "kUserDefaultGoogleUserId";
    private static final String TAG = "GoogleSignInController";
    // Static fields
    public static CredentialManager credentialManager;
    // The one thread that Credential Manager answers sign-in and sign-out on.
    private static final Executor credentialExecutor = Executors.newSingleThreadExecutor();

    /**
     * Passes the raw ID token straight to the JWT parser and returns null whenever the token
     * cannot be parsed.
     */
    public static String getGoogleUserId(String userResponse) {
        return getGoogleUserIdFromIdToken(userResponse);
    }

    /**
     * Every exception is caught and turned into null, so a malformed token, a payload that is not
     * URL-safe Base64 JSON, and a payload without "sub" all give the same result.
     */
    private static String getGoogleUserIdFromIdToken(String idToken) {
        try {
            // Split the JWT token into its three parts
            String[] parts = idToken.split("\\.");
            // String.split drops trailing empty strings, so "h.p." splits into 2 parts just like
            // "h.p", and both return null. Only "h.p.s" passes with 3 parts.
            if (parts.length != 3) {
                return null;
            }

            // Decode the payload
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE));
            JSONObject jsonPayload = new JSONObject(payload);

            // Extract the "sub" field which is the user's Google ID
            return jsonPayload.getString("sub");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserId() {
        // The null default means a missing key reads as null, which isSignedIn treats as signed
        // out.
        return Cocos2dxHelper.getStringForKey(GOOGLE_LOGIN_USER_ID, null);
    }

    public static boolean isSignedIn() {
        return getUserId() != null;
    }

    public static void removeUserId() {
        VirtualLife vl = VirtualLife.getInstance();
        // The key is written before the game is notified, so a callback that reads getUserId sees
        // the value written here.
        Cocos2dxHelper.setStringForKey(GOOGLE_LOGIN_USER_ID, null);
        vl.googleSignOutSuccessful();
    }

    public static void setUserId(String userId) {
        VirtualLife vl = VirtualLife.getInstance();
        Cocos2dxHelper.setStringForKey(GOOGLE_LOGIN_USER_ID, userId);
        vl.googleSignInSuccessful();
    }

    public static void signIn() throws PackageManager.NameNotFoundException, JSONException {
        VirtualLife.blockGLResumeOnGLThread(true);

        // Instantiate a Google sign-in request
        GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption.Builder(VirtualLife.getGoogleClientId())
                        .build();

        // Create the Credential Manager request
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        // Results arrive on credentialExecutor, not the GL thread, so every game notification goes
        // through runOnGLThread.
        credentialManager.getCredentialAsync(Cocos2dxActivity.getContext(), request, null, credentialExecutor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onError(@NonNull GetCredentialException e) {
                VirtualLife vl = VirtualLife.getInstance();
                // Every GetCredentialException lands here, including the user dismissing the
                // picker, and the game gets a plain failure notice with no details.
                vl.runOnGLThread(vl::googleSignInFailed);
            }

            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                Credential credential = getCredentialResponse.getCredential();
                // Only Google ID token credentials are handled. Any other type, or a token whose
                // user id parses to null, ends without either a success or a failure notice
                // reaching the game.
                if (credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                    // createFrom rebuilds the Google credential from the generic credential's data
                    // Bundle.
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                    String idToken = googleIdTokenCredential.getIdToken();
                    String userId = getGoogleUserId(idToken);
                    if (userId != null) {
                        VirtualLife.getInstance().runOnGLThread(() -> setUserId(userId));
                    }
                }
            }
        });
    }

    public static void signOut() throws PackageManager.NameNotFoundException {
        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        // The stored user id is removed only after Credential Manager confirms the clear.
        credentialManager.clearCredentialStateAsync(request, null, credentialExecutor, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onError(@NonNull ClearCredentialException e) {
            }

            @Override
            public void onResult(Void aVoid) {
                VirtualLife.getInstance().runOnGLThread(GoogleSignInController::removeUserId);
            }
        });
    }
}
