package org.torbezo.virtuallife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * What reaches the native game: the tests' shadows of the classes' native methods record each call
 * here, in the form "method(arguments)".
 */
public final class Game {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Game() {
    }

    public static void record(String call) {
        calls.add(call);
    }

    /** Waits until the GL thread has run everything queued on it so far. */
    public static void awaitGLThread() {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the game has been told something, or 10 s have passed. */
    public static List<String> awaitCalls() throws InterruptedException {
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            awaitGLThread();
            Thread.sleep(50);
        }
        return takeCalls();
    }

    /** The calls that reached the game, once the GL thread has run them, and a fresh list after. */
    public static List<String> takeCalls() {
        awaitGLThread();
        synchronized (calls) {
            List<String> taken = new ArrayList<>(calls);
            calls.clear();
            return taken;
        }
    }
}
