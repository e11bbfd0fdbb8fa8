/*
 * Exercises the three sign-in paths through the app's static controllers: Play Games achievements,
 * Google sign-in over Credential Manager, and Facebook login. setUp resets the Play Games
 * singleton and the recorded achievements, starts the activity and runs the main looper, so
 * start-up callbacks have reached the game before a test begins. Tests swap in fakes, such as
 * shadows of the Play Games clients or a TokenProvider, and read the game's callbacks through
 * Game, waiting where the answer comes back asynchronously.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.Looper;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PrepareGetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.AccessTokenSource;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Play Games, Google sign-in through Credential Manager, and Facebook login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowVirtualLife.class, GameShadows.ShadowGoogleGamesController.class,
        GameShadows.ShadowNAFacebookCommunicator.class, Host.ShadowCredentialManager.class})
public class SignInTest {
    private ActivityController<VirtualLife> controller;
    private VirtualLife activity;

    @Before
    public void setUp() throws Exception {
        // A null singleton makes get() build a controller bound to this test's activity.
        GoogleGamesController.mSingleton = null;
        Host.startProviders();
        // The list is static, so it would otherwise keep unlocks from earlier tests.
        SignedInPlayGames.achievements.clear();
        controller = Robolectric.buildActivity(VirtualLife.class).setup();
        activity = controller.get();
        // Runs the work start-up posted, such as the Play Games sign-in check, before the test
        // looks at the calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNoPlayerOrPlayStoreThereIsNoSignInAndNoAchievements() {
        // Without a signed-in player, start-up tells the game nothing.
        assertTrue(Game.takeCalls().isEmpty());
        // Play services without the Play Store cannot be installed: no prompt comes up.
        GoogleGamesController.get().checkIfGooglePlayServicesAvailable(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(GoogleGamesController.get().getIsConnected());
        // While disconnected, saved achievements report false.
        assertFalse(GoogleGamesController.sReportSavedAchievements("[\"first_date\"]"));
        // Passes only if reporting while disconnected returns normally.
        GoogleGamesController.sReportAchievement("first_date");
    }

    @Test
    @Config(shadows = {SignedInPlayGames.class, SignedInPlayGames.Players.class, SignedInPlayGames.Achievements.class})
    public void aSignedInPlayerGetsAchievements() {
        // With the shadows below, start-up sign-in succeeds and the game is told so once.
        assertEquals(Collections.singletonList("googleApiConnectionCallback(true)"), Game.takeCalls());

        GoogleGamesController.sReportAchievement("first_date");
        GoogleGamesController.get().incrementAchievement("ten_dates", 2);
        assertTrue(GoogleGamesController.sReportSavedAchievements("[\"a\",\"b\"]"));
        // Text that is not a JSON array returns false and unlocks nothing, as the list below
        // shows.
        assertFalse(GoogleGamesController.sReportSavedAchievements("not json"));

        // Calls reach Play Games in the order they were made.
        assertEquals(Arrays.asList("unlock first_date", "increment ten_dates 2", "unlock a", "unlock b"),
                SignedInPlayGames.achievements);
    }

    @Test
    public void googleSignInFailsWithoutACredentialProvider() throws Exception {
        // Only the shadowed Credential Manager is in place, with no Google account, so sign-in
        // fails.
        GoogleSignInController.signIn();
        // The answer comes through a callback, so the test waits for it.
        assertEquals(Collections.singletonList("googleSignInFailed()"), Game.awaitCalls());
        assertFalse(GoogleSignInController.isSignedIn());
    }

    @Test
    public void googleSignInStoresTheTokensUserAndSignOutClearsIt() throws Exception {
        // Only the middle part is decoded: URL-safe Base64 JSON whose "sub" becomes the user id;
        // the header and signature stay placeholders.
        String payload = Base64.encodeToString("{\"sub\":\"1234567890\"}".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        GoogleSignInController.credentialManager = new TokenProvider("header." + payload + ".signature");

        GoogleSignInController.signIn();
        assertEquals(Collections.singletonList("googleSignInSuccessful()"), Game.awaitCalls());
        assertEquals("1234567890", GoogleSignInController.getUserId());

        // Sign-out clears credential state through TokenProvider, which answers at once.
        GoogleSignInController.signOut();
        assertEquals(Collections.singletonList("googleSignOutSuccessful()"), Game.awaitCalls());
        assertFalse(GoogleSignInController.isSignedIn());
    }

    @Test
    public void idTokenRules() {
        // An empty payload, a payload that is not Base64, and JSON without "sub" each give null.
        assertNull(GoogleSignInController.getGoogleUserId("a.b."));
        assertNull(GoogleSignInController.getGoogleUserId("a.%%%.c"));
        assertNull(GoogleSignInController.getGoogleUserId("a." + Base64.encodeToString("{}".getBytes(), Base64.URL_SAFE) + ".c"));
    }

    @Test
    public void facebookLoginOpensItsScreenAndAnswersReachTheGame() throws Exception {
        assertFalse(NAFacebookCommunicator.isSessionOpened());
        NAFacebookCommunicator.login();
        // Login starts FacebookActivity for a result.
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Pausing the activity pauses the GL surface; resuming alone does not restart it.
        controller.pause().resume();
        assertTrue(activity.getGLSurfaceView().isPaused());
        // It runs again only once the window regains focus.
        controller.windowFocusChanged(true);
        assertFalse(activity.getGLSurfaceView().isPaused());

        // Logging out with no session tells the game nothing.
        NAFacebookCommunicator.logOut();
        assertTrue(Game.takeCalls().isEmpty());

        // A token with user id "42" opens a session with no network round trip.
        AccessToken.setCurrentAccessToken(new AccessToken("token", activity.getString(R.string.facebook_app_id), "42",
                null, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        assertTrue(NAFacebookCommunicator.isSessionOpened());
        // No Facebook server answers here: refreshing and fetching the user fail.
        NAFacebookCommunicator.refresh();
        // A failed refresh reports a connection error.
        assertEquals(Collections.singletonList("onConnectError()"), Game.awaitCalls());
        NAFacebookCommunicator.fetchUserData();
        assertEquals(Collections.singletonList("onConnectError()"), Game.awaitCalls());
        // The failures also close the session.
        assertFalse(NAFacebookCommunicator.isSessionOpened());

        AccessToken.setCurrentAccessToken(new AccessToken("token", activity.getString(R.string.facebook_app_id), "42",
                null, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        // With a session open again, logging out reports it to the game.
        NAFacebookCommunicator.logOut();
        assertEquals(Collections.singletonList("onLoggedOut()"), Game.takeCalls());
    }

    /** A Credential Manager with a Google account whose ID token is given; it clears without fuss. */
    private static class TokenProvider implements CredentialManager {
        private final String idToken;

        TokenProvider(String idToken) {
            this.idToken = idToken;
        }

        @Override
        public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor,
                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
            // Every request gets the same Google credential carrying the given ID token.
            GoogleIdTokenCredential credential = new GoogleIdTokenCredential("user@example.org", idToken, null, null, null, null, null);
            // The result is delivered on the caller's executor, as Credential Manager does.
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
        }

        /**
         * The prepared-handle path, preparation and creation never answer.
         */
        @Override
        public void getCredentialAsync(Context context, PrepareGetCredentialResponse.PendingGetCredentialHandle handle,
                CancellationSignal signal, Executor executor,
                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        }

        @Override
        public void prepareGetCredentialAsync(GetCredentialRequest request, CancellationSignal signal, Executor executor,
                CredentialManagerCallback<PrepareGetCredentialResponse, GetCredentialException> callback) {
        }

        @Override
        public void createCredentialAsync(Context context, CreateCredentialRequest request, CancellationSignal signal,
                Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        }

        @Override
        public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                CredentialManagerCallback<Void, ClearCredentialException> callback) {
            // Clearing always succeeds, with a null result.
            executor.execute(() -> callback.onResult(null));
        }

        @Override
        public PendingIntent createSettingsPendingIntent() {
            return null;
        }
    }

    /** A Play Games sign-in with a player, for the tests alone. */
    @Implements(GamesSignInClient.class)
    public static class SignedInPlayGames {
        /**
         * Static, so the Achievements shadow can write to it; setUp clears it.
         */
        static final List<String> achievements = new java.util.ArrayList<>();

        @Implementation
        protected Task<AuthenticationResult> isAuthenticated() {
            // Reports an authenticated player, so start-up sign-in succeeds.
            return Tasks.forResult(new AuthenticationResult(true));
        }

        @Implements(PlayersClient.class)
        public static class Players {
            @Implementation
            protected Task<Player> getCurrentPlayer() {
                // Any player object will do; only its presence counts.
                return Tasks.forResult(new Player() {
                });
            }
        }

        @Implements(AchievementsClient.class)
        public static class Achievements {
            @Implementation
            protected void unlock(String id) {
                // Each unlock and increment is recorded as text in call order.
                achievements.add("unlock " + id);
            }

            @Implementation
            protected void increment(String id, int numSteps) {
                achievements.add("increment " + id + " " + numSteps);
            }
        }
    }
}
