/*
 * Listener interface whose single method is passed an engagement type string.
 */
package com.minolin.tapsdk.callback;

public interface TRSurveysRefreshedListener {
    void onSurveysRefreshed(String engagementType);
}
