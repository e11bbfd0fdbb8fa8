/*
 * Stand-in for the cocos2d-x engine's GL view. It draws nothing; its GL thread is a single worker
 * thread named "GLThread" that runs queued events in order, as the engine's render thread does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    protected Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();
    private boolean mPaused = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void queueEvent(Runnable runnable) {
        sGLThread.execute(runnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCocos2dxRenderer.setScreenWidthAndHeight(w, h);
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
