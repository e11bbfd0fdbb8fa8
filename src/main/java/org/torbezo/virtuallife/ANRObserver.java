/*
 * Runs a background watchdog that posts a tick-resetting task to the main looper and then sleeps.
 * If the task has not run by the time the watchdog wakes, the main thread counts as stalled and
 * the listener gets an ANREvent. m_tick is shared between the two threads: the watchdog adds one
 * interval per round, and the main-thread task sets it to zero. initialize wires a listener that
 * writes thread dumps to the Crashlytics log. The fluent setters choose the listener and which
 * threads get dumped.
 */
package org.torbezo.virtuallife;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ANRObserver extends Thread {

    private static final String ANR_OBSERVER_TAG = "WinkedANRObserver";

    private static final int DEFAULT_ANR_TIMEOUT_INTERVAL = 1000;
    private static final int DEFAULT_ANR_DURATION_LIMIT = 6000;

    public interface ANRListener {
        void onAppNotResponding(ANREvent error);
    }

    /**
     * Fallback used when a null listener is set; it only calls toString on the event and discards
     * the text.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER = ANREvent::toString;

    private ANRListener m_anrListener = DEFAULT_ANR_LISTENER;

    private final int m_timeoutInterval;
    private final int m_durationLimit;
    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());
    private String m_namePrefix = "";

    private final AtomicLong m_tick = new AtomicLong();
    /**
     * Runs on the main thread; a zero tick after the sleep shows the main looper processed it.
     */
    private final Runnable m_mainThreadChecker = () -> m_tick.set(0);

    public static void initialize(){
        try {

            // Formats the duration, then each captured thread's name, state and frames, and sends
            // the text to the Crashlytics log instead of raising a crash.
            ANRObserver.ANRListener anrListener = error -> {
                StringBuilder anrCrashError = new StringBuilder();
                anrCrashError.append("Application not responding for at least ")
                        .append(error.m_duration).append(" ms.").append('\n');

                for (Map.Entry<Thread, StackTraceElement[]> item : error.m_stackTraces.entrySet()) {
                    anrCrashError.append(item.getKey().getName())
                            .append(" (state = ").append(item.getKey().getState()).append(')')
                            .append('\n');
                    for (StackTraceElement element : item.getValue()) {
                        anrCrashError.append("\tat ").append(element).append('\n');
                    }
                }
                FirebaseCrashlytics.getInstance().log(ANR_OBSERVER_TAG+" - "+anrCrashError);
            };

            // The GLThread prefix makes reports cover the main thread plus threads whose names
            // start with GLThread; any exception during setup is swallowed.
            new ANRObserver()
                    .setReportThreadNamePrefix("GLThread")
                    .setANRListener(anrListener)
                    .start();

        } catch (Exception ignored) {
        }
    }


    /**
     * Defaults: 1000 ms between checks and a 6000 ms limit.
     */
    public ANRObserver() {
        this(DEFAULT_ANR_TIMEOUT_INTERVAL, DEFAULT_ANR_DURATION_LIMIT);
    }

    public ANRObserver(int anrTimeoutInterval) {
        this(anrTimeoutInterval, DEFAULT_ANR_DURATION_LIMIT);
    }

    public ANRObserver(int anrTimeoutInterval, int anrDurationLimit) {
        m_timeoutInterval = anrTimeoutInterval;
        m_durationLimit = anrDurationLimit;
    }

    @Override
    public void run() {
        setName(ANR_OBSERVER_TAG);

        long i = m_timeoutInterval;
        while (!isInterrupted()) {
            long tick = m_tick.get();
            // A new checker is posted only after the previous one has run and reset the tick, so
            // at most one is queued at a time. A reset that lands after the read is kept, and the
            // next round posts again.
            boolean needPost = tick == 0;
            m_tick.compareAndSet(tick, tick + i);
            if (needPost) {
                m_uiHandler.post(m_mainThreadChecker);
            }
            try {
                Thread.sleep(i);
            } catch (InterruptedException e) {
                return;
            }
            long currentTick = m_tick.get();
            // Zero means the checker ran during the sleep. Otherwise the listener is called only
            // while the accumulated time is at most m_durationLimit. With the defaults and a
            // blocked main thread, reports carry 1000, 2000 and so on up to 6000 ms, and rounds at
            // 7000 and beyond are skipped until the checker resets the tick.
            if (currentTick == 0 || currentTick > m_durationLimit) {
                continue;
            }
            // Read once, so the null check and the factory call see the same value.
            String namePrefix = m_namePrefix;
            ANREvent anrError = namePrefix != null ? ANREvent.createNewANREvent(currentTick, namePrefix) : ANREvent.createNewANREventMainOnly(currentTick);
            m_anrListener.onAppNotResponding(anrError);
        }
    }

    public ANRObserver setANRListener(ANRObserver.ANRListener anrListener) {
        if (anrListener == null) {
            m_anrListener = DEFAULT_ANR_LISTENER;
        } else {
            m_anrListener = anrListener;
        }
        return this;
    }

    /**
     * The empty prefix matches every thread name.
     */
    public ANRObserver setReportAllThreads() {
        m_namePrefix = "";
        return this;
    }

    public ANRObserver setReportMainThreadOnly() {
        m_namePrefix = null;
        return this;
    }

    /**
     * A null prefix becomes "", which reports all threads; only setReportMainThreadOnly stores
     * null.
     */
    public ANRObserver setReportThreadNamePrefix(String prefix) {
        m_namePrefix = prefix != null ? prefix : "";
        return this;
    }
}
