/*
 * Stand-in for the cocos2d-x engine's renderer: it only keeps the screen size it is handed.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    private int mScreenWidth;
    private int mScreenHeight;

    public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) {
        mScreenWidth = surfaceWidth;
        mScreenHeight = surfaceHeight;
    }
}
