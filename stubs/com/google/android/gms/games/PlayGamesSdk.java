/*
 * Stand-in for Play Games Services v2 (not served). It is a sign-in service with no player: see
 * PlayGames.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private static volatile boolean sInitialized = false;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        sInitialized = true;
    }

    static void checkInitialized() {
        if (!sInitialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize has not been called");
        }
    }
}
