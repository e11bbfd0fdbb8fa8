/*
 * Listener interface with one method that takes a TRGrantBoostResponse.
 */
package com.minolin.tapsdk.callback;

import com.minolin.tapsdk.models.TRGrantBoostResponse;

public interface TRGrantBoostResponseListener {
    void onGrantBoostResponse(TRGrantBoostResponse response);
}
