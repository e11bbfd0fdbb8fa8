/*
 * Single-method callback interface that receives a TRError through onMinoLinDidError.
 */
package com.minolin.tapsdk.callback;

import com.minolin.tapsdk.models.TRError;

public interface TRErrorCallback {
    void onMinoLinDidError(TRError error);
}
