package com.minolin.tapsdk.callback;

/**
 * Told when content of a placement is shown and when it is dismissed.
 */
public interface TRContentCallback {
    void onMinoLinContentShown(String placementTag);

    void onMinoLinContentDismissed(String placementTag);
}
