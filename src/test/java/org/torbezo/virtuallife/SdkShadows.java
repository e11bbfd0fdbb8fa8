/*
 * Replaces the Firebase Analytics and Messaging entry points with shadows that write a line of
 * text for each call into the one shared list, so tests can compare what the app sent as plain
 * strings. Bundles are printed with sorted keys, so the text does not depend on key order. Topic
 * calls return already completed tasks, so the app's completion listeners run without any server.
 */
package org.torbezo.virtuallife;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadows of the real Firebase SDKs' entry points, recording what the app hands them (their
 * servers cannot be reached here).
 */
public final class SdkShadows {
    /**
     * Shared by all shadows and synchronized; this class never clears it, so lines build up in
     * arrival order until a test empties it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private SdkShadows() {
    }

    /**
     * Sorting the keys keeps the text stable: a bundle with b=2 and a=1 prints "{a=1, b=2}", and
     * an empty bundle prints "{}".
     */
    static String bundle(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            // The separator goes in only once text holds more than "{", that is before every entry
            // but the first.
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            calls.add("analytics " + name + " " + bundle(params));
        }

        @Implementation
        protected void setUserProperty(String name, String value) {
            calls.add("analytics property " + name + "=" + value);
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            calls.add("subscribe " + topic);
            // A task that has already completed with null, so listeners attached by the app fire
            // at once.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            calls.add("unsubscribe " + topic);
            return Tasks.forResult(null);
        }
    }
}
