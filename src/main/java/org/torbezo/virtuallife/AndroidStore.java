/*
 * Picks the store from the build flavor: GOOGLE for "server" and null for any other flavor.
 * toString yields the lowercase name, "google".
 */
package org.torbezo.virtuallife;

import androidx.annotation.NonNull;

public enum AndroidStore {
    GOOGLE;
    static public AndroidStore getActiveStore()
    {
        if (BuildConfig.FLAVOR.equals("server"))
        {
            return GOOGLE;
        }
        else
        {
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
