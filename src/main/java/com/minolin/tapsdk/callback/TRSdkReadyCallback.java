/*
 * Single-method callback interface whose onMinoLinSdkReady takes no arguments.
 */
package com.minolin.tapsdk.callback;

public interface TRSdkReadyCallback {
    void onMinoLinSdkReady();
}
