/*
 * Lets androidx.startup build an ActivityTracker from the given context, which stores the
 * application context and registers lifecycle callbacks; the empty dependency list means no other
 * initializer must run first.
 */
package com.minolin.tapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SdkInitializer implements Initializer<ActivityTracker> {

    @NonNull
    @Override
    public ActivityTracker create(@NonNull Context context) {
        return new ActivityTracker(context);
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.emptyList();
    }
}
