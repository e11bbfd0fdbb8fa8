package org.torbezo.virtuallife;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ANRObserverTest {
    /** App starts the watchdog; a main thread that does not answer is reported to Crashlytics. */
    @Test
    public void aStalledMainThreadIsReported() throws InterruptedException {
        Robolectric.buildActivity(VirtualLife.class).setup();

        // The test runs on the main thread and does not let its looper run the watchdog's checker.
        boolean reported = false;
        for (int i = 0; i < 40 && !reported; i++) {
            Thread.sleep(100);
            reported = ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.type == Log.INFO
                    && log.msg.startsWith("WinkedANRObserver - Application not responding for at least ")
                    && log.msg.contains("\tat "));
        }
        assertTrue(reported);
    }
}
