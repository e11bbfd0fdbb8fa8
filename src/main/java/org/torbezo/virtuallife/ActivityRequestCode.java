/*
 * Fixed request codes for activity results, each exposing its int through getValue.
 */
package org.torbezo.virtuallife;

public enum  ActivityRequestCode
{
    GOOGLE_PLAY_RESOLVE_ERROR(1001),
    GOOGLE_PLAY_ACHIEVEMENTS(1002),
    REFERRAL_SHARE(9002);

    private final int requestCode;

    ActivityRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getValue() {
        return this.requestCode;
    }
}
