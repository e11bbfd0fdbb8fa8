/*
 * Connects the game to Facebook login. login starts the SDK login flow with the public_profile
 * permission when there is no access token. On success, fetchUserData asks the Graph "me" endpoint
 * for the user's id. Results reach the game through three native callbacks, each queued with
 * runOnGLThread: onLoggedIn with the id, onConnectError when the lookup or a token refresh fails,
 * and onLoggedOut after a logout. The SDK's current AccessToken is the state that every method
 * checks.
 */
package org.torbezo.virtuallife;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class NAFacebookCommunicator {
    public static void fetchUserData() {
        VirtualLife vl = VirtualLife.getInstance();
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            // A null response counts as a failure, just like a response that carries an error.
            boolean isSuccess = response != null && response.getError() == null;
            vl.runOnGLThread(() -> {
                if (isSuccess) {
                    // optString returns an empty string instead of throwing when the id field is
                    // absent.
                    onLoggedIn(object.optString("id"));
                } else {
                    // Dropping the token after a failed lookup makes isSessionOpened false, so the
                    // next login call starts a fresh login flow.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    onConnectError();
                }
            });
        });
        Bundle parameters = new Bundle();
        // Only the id field is requested from the Graph API.
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        // executeAndWait runs on the Facebook SDK's executor, so the GL thread is not blocked until
        // the response. Its callback only queues the result back onto the GL thread.
        FacebookSdk.getExecutor().execute(request::executeAndWait);
    }

    public static boolean isSessionOpened() {
        return (AccessToken.getCurrentAccessToken() != null);
    }

    public static native void onConnectError();

    public static native void onLoggedIn(String userId);

    public static native void onLoggedOut();

    public static void logOut() {
        // Without a token nothing happens, and onLoggedOut is not sent.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            VirtualLife.getInstance().runOnGLThread(NAFacebookCommunicator::onLoggedOut);
        }
    }

    public static void login() {
        if (isSessionOpened()) {
            return;
        }

        if (AccessToken.getCurrentAccessToken() == null) {
            FacebookCallback<LoginResult> loginCallBack = new FacebookCallback<>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fetchUserData();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(@NonNull FacebookException exception) {
                }
            };
            LoginManager loginManager = LoginManager.getInstance();
            // The login result reaches this callback through VirtualLife.callbackManager, which
            // must receive the login activity's result for onSuccess to fire.
            loginManager.registerCallback(VirtualLife.callbackManager, loginCallBack);
            VirtualLife context = VirtualLife.getInstance();
            context.blockGLResume(true);
            // Requests only the public_profile read permission.
            loginManager.logInWithReadPermissions(context, Collections.singletonList("public_profile"));
        } else {
            refresh();
        }
    }

    public static void refresh() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // A successful refresh reports nothing to the game. Only a failure is sent back, as
        // onConnectError.
        AccessToken.AccessTokenRefreshCallback refreshCallback = new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {

            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                VirtualLife.getInstance().runOnGLThread(NAFacebookCommunicator::onConnectError);
            }
        };
        AccessToken.refreshCurrentAccessTokenAsync(refreshCallback);
    }
}
