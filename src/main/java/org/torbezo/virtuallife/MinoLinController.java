/*
 * Wraps the survey SDK's singleton for the "survey" placement. initialize registers this
 * controller as the SDK's callback, and the sdkReady flag is set only when the SDK later reports
 * ready, so availability checks and show requests stay inert until then. SDK ready, shown and
 * dismissed callbacks are forwarded to native methods through VirtualLife's runOnGLThread, so the
 * native side gets them on its own thread. The static helpers read the flag from getInstance(), so
 * initialize must be called on that same instance for the flag they see to change.
 */
package org.torbezo.virtuallife;

import android.app.Activity;

import com.minolin.tapsdk.MinoLin;
import com.minolin.tapsdk.callback.TRContentCallback;
import com.minolin.tapsdk.callback.TRErrorCallback;
import com.minolin.tapsdk.callback.TRSdkReadyCallback;
import com.minolin.tapsdk.models.TRError;

public class MinoLinController implements
    TRErrorCallback,
    TRSdkReadyCallback,
    TRContentCallback {

  private static final String API_TOKEN_DEV = "YOUR_MINOLIN_API_TOKEN_DEV";
  private static final String API_TOKEN_PROD = "YOUR_MINOLIN_API_TOKEN_PROD";
  private static final String LOG_TAG = "MinoLin";
  private static final String PLACEMENT_NAME = "survey";

  private static MinoLinController instance = null;

  /**
   * Set only in onMinoLinSdkReady. Until then, availability is false and show requests are
   * ignored.
   */
  private boolean sdkReady = false;

  /**
   * Lazily creates the single controller; the static helpers read sdkReady through it.
   */
  public static MinoLinController getInstance() {
    if (instance == null) {
      instance = new MinoLinController();
    }
    return instance;
  }

  public void initialize(Activity mainActivity, String userId) {
    // Passing this here is what routes the SDK's ready event into onMinoLinSdkReady, the only
    // place sdkReady becomes true.
    MinoLin.INSTANCE.initializeWithActivity(API_TOKEN_PROD, userId, mainActivity, null,
        this, this, null, null);
  }

  public static boolean isSurveyAvailable() {
    TRErrorCallback errorCallback = trError -> { };
    // The && short-circuits, so the SDK is not queried at all before it is ready; errors from the
    // query go to an empty callback and are dropped.
    return getInstance().sdkReady &&
        MinoLin.INSTANCE.isPlacementAvailable(PLACEMENT_NAME, errorCallback);
  }

  public static void showSurvey() {
    if (!getInstance().sdkReady) {
      return;
    }

    TRErrorCallback errorCallback = trError -> { };
    // getInstance() is passed as the content callback, so shown and dismissed events come back to
    // the overrides below.
    MinoLin.INSTANCE.showContentForPlacementWithApplication(PLACEMENT_NAME,
        VirtualLife.getInstance().getApplication(), getInstance(), null, errorCallback);
  }

  // TRErrorCallback implementation
  @Override
  public void onMinoLinDidError(TRError trError) {
  }

  // TRSdkReadyCallback implementation
  @Override
  public void onMinoLinSdkReady() {
    // The flag is set before the native side is notified, so native code reacting to
    // minoLinSdkReady already sees isSurveyAvailable able to return true.
    sdkReady = true;
    VirtualLife.getInstance().runOnGLThread(MinoLinController::minoLinSdkReady);
  }
  public static native void minoLinSdkReady();

  // TRContentCallback implementation
  @Override
  public void onMinoLinContentDismissed(String placementName) {
    // The placement name is not forwarded; the native method takes no arguments.
    VirtualLife.getInstance().runOnGLThread(MinoLinController::minoLinContentDismissed);
  }

  @Override
  public void onMinoLinContentShown(String placementName) {
    VirtualLife.getInstance().runOnGLThread(MinoLinController::minoLinContentShown);
  }

  public static native void minoLinContentDismissed();
  public static native void minoLinContentShown();

}
