/*
 * Cocos2d GL surface view that always hands the renderer portrait dimensions, whatever orientation
 * the surface reports. For example, a 1920x1080 surface is passed as 1080 wide and 1920 high.
 */
package org.torbezo.virtuallife.cocosextension;

import android.content.Context;
import android.util.AttributeSet;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class PortraitGLSurfaceView extends Cocos2dxGLSurfaceView {
    public PortraitGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped in edit mode, so layout previews never touch the renderer.
        if (!this.isInEditMode()) {
            Cocos2dxRenderer renderer = this.mCocos2dxRenderer;
            // Always report the smaller side as width to keep a portrait surface.
            if (h < w) {
                renderer.setScreenWidthAndHeight(h, w);
            } else {
                renderer.setScreenWidthAndHeight(w, h);
            }
        }
    }

    public PortraitGLSurfaceView(Context context) {
        super(context);
    }
}
