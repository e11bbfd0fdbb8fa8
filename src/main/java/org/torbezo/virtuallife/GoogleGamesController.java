/*
 * Wraps Play Games achievements in a lazily created singleton. init sets up the SDK. signIn checks
 * for existing authentication and, when authenticated, onConnected creates the achievements client
 * and looks up the current player. That lookup sets the signed-in flag and reports it to native
 * code on the GL thread. Achievement calls do nothing until the client exists, and
 * reportSavedAchievements also requires the signed-in flag.
 */
package org.torbezo.virtuallife;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import org.json.JSONArray;

public class GoogleGamesController {
    static public final String TAG = "GoogleGames";
    private boolean isSignedIn = false;
    private AchievementsClient mAchievementsClient;

    /**
     * Created by get on first use; the static wrappers at the end also go through get.
     */
    public static GoogleGamesController mSingleton = null;

    static public GoogleGamesController get(){
        if(mSingleton == null){
            mSingleton = new GoogleGamesController();
        }
        return mSingleton;
    }
    /**
     * Sets up the Play Games SDK, which the sign-in and client calls below rely on.
     */
    public void init(Context c){
        PlayGamesSdk.initialize(c);
    }

    public boolean getIsConnected()
    {
        return isSignedIn;
    }

    public static native void googleApiConnectionCallback(boolean isConnected);

    /**
     * The achievements client is stored before the player lookup finishes, so unlock and increment
     * work even if the lookup fails. isSignedIn reflects only that lookup.
     */
    private void onConnected(){
        VirtualLife virtualLife = VirtualLife.getInstance();
        mAchievementsClient = PlayGames.getAchievementsClient(virtualLife);

        PlayGames.getPlayersClient(virtualLife).getCurrentPlayer().addOnCompleteListener(virtualLife, t -> {
            isSignedIn = t.isSuccessful() && t.getResult() != null;
            virtualLife.runOnGLThread(() -> googleApiConnectionCallback(isSignedIn));
        });
    }

    public void signIn(Activity activity){
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(activity, t -> {
            // getResult is read only after a successful task. When not authenticated, nothing
            // further happens and native code gets no callback.
            final boolean isAuthenticated = (t.isSuccessful() && t.getResult().isAuthenticated());
            if (isAuthenticated) {
                onConnected();
            }
        });
    }

    public void checkIfGooglePlayServicesAvailable(Activity activity){
        final int availabilityState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Any state other than SUCCESS posts the system resolution flow to the activity's handler.
        if(availabilityState != ConnectionResult.SUCCESS) {
            VirtualLife.getInstance().getHandler().post(() -> GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity));
        }// else device has up to date version of google play services
    }

    /**
     * Ignored until onConnected has created the client.
     */
    public void incrementAchievement(String achievementId, int steps){
        if (mAchievementsClient == null){
            return;
        }
        mAchievementsClient.increment(achievementId, steps);
    }

    public void reportAchievement(String achievementId){
        if (mAchievementsClient == null){
            return;
        }
        mAchievementsClient.unlock(achievementId);
    }

    /**
     * Expects a JSON array of achievement ids; for example, ["a","b"] unlocks a, then b. Returns
     * false when not signed in or when parsing fails, and ids before a failing entry stay
     * unlocked.
     */
    public boolean reportSavedAchievements(String json)
    {
        // json array of strings
        boolean isConnected = getIsConnected();
        if (!isConnected)
        {
            return false;
        }

        try {
            JSONArray arr = new JSONArray(json);
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                String id = arr.getString(i);
                reportAchievement(id);
            }

            return true;
        }
        catch (Exception ignored)
        {
            return false;
        }
    }


    /**
     * Static forms that route through the singleton from get.
     */
    public static void sReportAchievement(String id) {
        get().reportAchievement(id);
    }

    public static boolean sReportSavedAchievements(String json) {
        return get().reportSavedAchievements(json);
    }
}
