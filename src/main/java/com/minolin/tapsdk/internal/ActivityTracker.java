package com.minolin.tapsdk.internal;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stores the application context and registers the SDK's activity lifecycle callbacks.
 */
public final class ActivityTracker {

    public ActivityTracker(@NonNull Context context) {
        // Keeps the application context rather than the one passed in, so no Activity is held.
        TapSdkCore.appContext = context.getApplicationContext();
        ((Application) (context.getApplicationContext())).registerActivityLifecycleCallbacks(TapSdkCore.lifecycleObserver);
    }
}
