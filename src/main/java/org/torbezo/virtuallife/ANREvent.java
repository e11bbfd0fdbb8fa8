/*
 * Captures stack traces for a stall report of a given duration. One factory keeps the main looper
 * thread plus threads whose names begin with a prefix; the other keeps the main thread alone.
 */
package org.torbezo.virtuallife;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ANREvent {
    public final long m_duration;
    public final Map<Thread, StackTraceElement[]> m_stackTraces;

    private ANREvent(Map<Thread, StackTraceElement[]> stacks, long duration) {
        m_duration = duration;
        m_stackTraces = stacks;
    }

    // Create a new event manually
    public static ANREvent createNewANREvent(long duration, String reportedThreadNamePrefix) {
        Thread t = Looper.getMainLooper().getThread();
        Map<Thread, StackTraceElement[]> map = new HashMap<>();

        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread k = e.getKey();
            // Every name starts with the empty prefix, so passing "" keeps all threads.
            if (k == t || k.getName().startsWith(reportedThreadNamePrefix)) {
                map.put(k, e.getValue());
            }
        }

        // Adds the main thread directly if the snapshot lacked it, so the result always holds its
        // trace.
        if (!map.containsKey(t)) {
            map.put(t, t.getStackTrace());
        }

        return new ANREvent(map, duration);
    }

    /**
     * Takes one trace and wraps it in an unmodifiable one-entry map.
     */
    public static ANREvent createNewANREventMainOnly(long duration) {
        Thread t = Looper.getMainLooper().getThread();
        StackTraceElement[] el = t.getStackTrace();
        return new ANREvent(Collections.singletonMap(t, el), duration);
    }

    @NonNull
    @Override
    public String toString() {
        return "Application Not Responding for at least " + m_duration + " ms.";
    }
}
