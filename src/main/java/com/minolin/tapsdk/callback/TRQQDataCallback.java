/*
 * Callback interface whose single method receives a QQPayload object.
 */
package com.minolin.tapsdk.callback;

import com.minolin.tapsdk.models.QQPayload;

public interface TRQQDataCallback {
    void onQQData(QQPayload payload);
}
