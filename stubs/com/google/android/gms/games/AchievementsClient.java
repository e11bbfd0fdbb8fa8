/*
 * Stand-in for Play Games Services v2 (not served): achievements. With no signed-in player there
 * is no one to record them for, so they are only written to the device log.
 */
package com.google.android.gms.games;

import android.util.Log;

public class AchievementsClient {
    private static final String TAG = "PlayGames";

    public void unlock(String id) {
        Log.i(TAG, "unlock " + id + ": no signed-in player");
    }

    public void increment(String id, int numSteps) {
        Log.i(TAG, "increment " + id + " by " + numSteps + ": no signed-in player");
    }
}
