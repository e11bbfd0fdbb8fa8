package org.torbezo.virtuallife;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.credentials.CredentialManager;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.x3mads.android.xmediator.core.api.XMediatorAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.torbezo.virtuallife.applovin.BaseAdController;
import org.torbezo.virtuallife.applovin.RewardedAdController;
import org.torbezo.virtuallife.cocosextension.PortraitGLSurfaceView;
import org.torbezo.virtuallife.purchase.billing.VirtualLifeBillingClient;

/**
 * The launcher activity: hosts the game view and hands the game what reaches the Java side.
 */
public class VirtualLife extends Cocos2dxActivity {
    static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 10555;

    private static VirtualLife instance = null;

    public static final Gson GsonInstance = new Gson();

    /**
     * Whether the game's window has focus; an ad on top takes it away.
     */
    public static volatile boolean isInFocus = false;

    /**
     * Receives the activity results of Facebook's login screen.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * While set, a resume of the activity leaves the game view paused (an ad, a share sheet or a
     * sign-in screen is on top); the window's regained focus lifts it.
     */
    private boolean glResumeBlocked = false;
    private boolean resumed = false;

    public static VirtualLife getInstance() {
        return instance;
    }

    public native void notificationPermissionInteracted(boolean granted);

    /**
     * Tells the game that a deep link was resolved into its key/value store (storyID or
     * openMenuType); a notification's tap also leaves pushMsg, pushType and analyticsName there.
     */
    public static native void onDeepLinkResolved();

    public native void googleSignInSuccessful();

    public native void googleSignInFailed();

    public native void googleSignOutSuccessful();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        NanoAndroidFunctions.spinner = new ProgressBar(this);
        NanoAndroidFunctions.spinner.setVisibility(View.GONE);
        mFrameLayout.addView(NanoAndroidFunctions.spinner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        handlePushExtras(getIntent());
        SingularController.prepare(this);
        RemoteConfigController.init(this);
        VirtualLifeBillingClient.getInstance(this).restartConnection();
        XMediatorAds.startWith(this, BaseAdController.storedConsentInformation(this));
        GoogleSignInController.credentialManager = CredentialManager.create(this);
        GoogleGamesController.get().init(this);
        GoogleGamesController.get().signIn(this);
        GoogleGamesController.get().checkIfGooglePlayServicesAvailable(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public static String getGoogleClientId() {
        return getInstance().getString(R.string.server_client_id);
    }

    public void addView(View view) {
        mFrameLayout.addView(view);
    }

    public void removeView(View view) {
        mFrameLayout.removeView(view);
    }

    /**
     * Keeps a new push token and hands it to Singular.
     */
    public void setNotificationRegistrationId(String registrationId) {
        FCMHelper.setRegistrationId(registrationId);
        SingularController.setFCMToken(registrationId);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        return new PortraitGLSurfaceView(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushExtras(intent);
    }

    private void handlePushExtras(Intent intent) {
        // Every notification's intent carries pushMsg; a plain launch does not.
        String pushMsg = intent.getStringExtra("pushMsg");
        if (pushMsg == null) {
            return;
        }
        Cocos2dxHelper.setStringForKey("pushMsg", pushMsg);
        Cocos2dxHelper.setStringForKey("pushType", intent.getStringExtra("pushType"));
        Cocos2dxHelper.setStringForKey("openMenuType", intent.getStringExtra("openMenuType"));
        Cocos2dxHelper.setStringForKey("analyticsName", intent.getStringExtra("analyticsName"));
        Integer storyID = StringUtils.tryParseInteger(intent.getStringExtra("storyID"));
        if (storyID != null) {
            Cocos2dxHelper.setIntegerForKey("storyID", storyID);
        }
        runOnGLThread(VirtualLife::onDeepLinkResolved);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (!glResumeBlocked) {
            mGLSurfaceView.onResume();
        }
        VirtualLifeBillingClient.getInstance(this).refreshPurchasesIfReady();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isInFocus = hasFocus;
        if (hasFocus) {
            blockGLResume(false);
            // A reward earned while an ad had the focus is paid now.
            RewardedAdController rewarded = RewardedAdController.getInstance();
            if (rewarded.shouldRewardUser) {
                rewarded.rewardUser();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        mGLSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            VirtualLifeBillingClient.getInstance(this).release();
            // The billing client belongs to this activity; a new one gets its own.
            VirtualLifeBillingClient.instance = null;
            instance = null;
        }
    }

    public void blockGLResume(boolean block) {
        glResumeBlocked = block;
        if (!block && resumed) {
            mGLSurfaceView.onResume();
        }
    }

    /**
     * For calls that arrive on the GL thread: the flag is handed to the activity on the UI thread.
     */
    public static void blockGLResumeOnGLThread(boolean block) {
        VirtualLife activity = getInstance();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.blockGLResume(block));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            blockGLResume(false);
            runOnGLThread(() -> notificationPermissionInteracted(granted));
        }
    }
}
