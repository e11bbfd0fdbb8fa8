/*
 * Handles a tap on an offer notification. It shows a transparent, centered image view, decodes the
 * TRNotificationItem from the intent extras, logs a CLICKED event and starts loading the item's
 * image in the background. If the SDK is initialized or initializing, it runs the item's command
 * (show or preload a wall, show a survey, or just open the app) and then brings up the host app's
 * launch activity. Otherwise it hands the activity to handleNotificationWhenReady and starts
 * loading stored parameters. Instance flags such as isLoadRequested and launchedApp keep these
 * steps from running twice for one instance.
 */
package com.minolin.tapsdk.internal.notifications

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.showSurveyWhenReadyTask
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.TRNotificationItem
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.storage.loadParameters
import com.minolin.tapsdk.internal.webview.TRWebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable

internal class TRNotificationActivity : Activity() {

    internal val lock = Object()
    internal var imageView: ImageView? = null
    internal var imageShown = false
    internal var hasImage = false
    /**
     * Set once the command has been dispatched and checked first, so dispatch happens at most once
     * per instance until onDestroy clears it.
     */
    internal var isLoadRequested = false

    internal var notificationItem: TRNotificationItem? = null
    internal var lastShownTime: Long = 0
    /**
     * Guards launchAppLauncher so the host app is started at most once per instance.
     */
    private var launchedApp = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = createLoadingView()

        setContentView(
            layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // get data from the intent
        intent.extras?.let { bundle ->
            notificationItem = bundle.getString("notificationItem")?.let { jsonString ->
                NotificationUtils.json.decodeFromString(
                    TRNotificationItem.serializer().nullable,
                    jsonString
                )
            }

            notificationItem?.let {
                NotificationUtils.logNotificationEvent(it, NotificationEvent.CLICKED)

                // A missing or blank imageUrl counts as no image.
                hasImage = !it.imageUrl.isNullOrBlank()
                // without a background image, the window behind isn't dimmed
                if (!hasImage) {
                    window.apply {
                        val params = attributes
                        params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                        attributes = params
                    }
                }

                CoroutineScope(Dispatchers.Default).launch {
                    loadNotificationImage(this@TRNotificationActivity)
                }

                val state = TapSdkCore.stateHolder.state
                // Both initialized and initializing count as running, the same check
                // NotificationWorker makes.
                if ((state == SdkState.initialized || state == SdkState.initializing)) {
                    notificationItem?.let { item ->
                        if (!isLoadRequested) {
                            isLoadRequested = true
                            CoroutineScope(Dispatchers.Default).launch {
                                // Commands not listed here do nothing and do not even open the
                                // app. Each branch other than openApp makes its SDK call before
                                // launching the app, all on a background dispatcher.
                                when (item.command) {
                                    "showTapWall" -> {
                                        showContent(item.placementTag)

                                        launchAppLauncher(this@TRNotificationActivity)
                                    }
                                    "preloadTapWall" -> {
                                        TapSdkCore.preloadWall(item.placementTag)

                                        launchAppLauncher(this@TRNotificationActivity)
                                    }
                                    "showSurvey" -> {
                                        showSurvey(item.placementTag, item.surveyId)

                                        launchAppLauncher(this@TRNotificationActivity)
                                    }
                                    "openApp" -> {
                                        launchAppLauncher(this@TRNotificationActivity)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With the SDK not running, the command isn't dispatched here; the work goes
                    // to handleNotificationWhenReady and the stored-parameter load.
                    CoroutineScope(Dispatchers.Default).launch {
                        // Both launches run on Dispatchers.Default, and nothing orders
                        // handleNotificationWhenReady relative to the parameter load.
                        handleNotificationWhenReady(this@TRNotificationActivity)
                    }

                    // load the stored parameters
                    val offerRequest = ActivityOfferRequest(this)
                    CoroutineScope(Dispatchers.Default).launch {
                        loadParameters(applicationContext, offerRequest)
                    }
                }
            }
        }
    }

    /**
     * Returns every flag to its initial value and drops the view and item references.
     */
    override fun onDestroy() {
        super.onDestroy()
        launchedApp = false
        isLoadRequested = false
        hasImage = false
        imageShown = false
        lastShownTime = 0
        imageView = null
        notificationItem = null
    }

    /**
     * super is not called, so the back button leaves this activity in place.
     */
    override fun onBackPressed() {}

    private fun createLoadingView(): RelativeLayout {

        imageView = ImageView(this)

        val layout = RelativeLayout(this)

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        imageView?.layoutParams = params

        layout.addView(imageView)
        layout.setBackgroundColor(Color.TRANSPARENT)
        // Only ACTION_UP reports the touch as handled; every other action returns false.
        layout.setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_UP }

        return layout
    }

    companion object {

        const val DEFAULT_FLAG = 0

        internal fun launchAppLauncher(activity: TRNotificationActivity) {
            // Launch the Application!
            if (!activity.launchedApp) {
                activity.launchedApp = true
                try {
                    val pm = activity.packageManager
                    // getLaunchIntentForPackage gives null when the package has no launch
                    // activity, and then nothing is started; launchedApp stays true either way.
                    pm.getLaunchIntentForPackage(activity.packageName)?.let { launchIntent ->
                        launchIntent.flags =
                            launchIntent.flags + Intent.FLAG_ACTIVITY_SINGLE_TOP
                        activity.startActivity(launchIntent)
                    }
                } catch (e: Throwable) {
                    DeviceInfoLogger.logWithDeviceInfo("startAppLauncherActivity failed: ${e.message}")
                }
            }
        }

        internal fun showSurvey(placementTag: String?, surveyId: String?) {
            // Runs only while TRWebViewActivity.isDestroyed is true; otherwise it just logs.
            if (TRWebViewActivity.isDestroyed) {
                var tmpSurveyId: String = ""

                // Both arguments are required, and either being null means no survey is shown.
                if (placementTag == null || surveyId == null) return
                // The chosen id falls back to the placement's first survey and is replaced by an
                // exact match. For example, surveys [a, b] with surveyId b gives b, surveyId c
                // gives a, and an empty or null list leaves the id blank.
                TapSdkCore.getSurveys(placementTag) { error -> (error) }?.let {
                    if (it.isNotEmpty()) {
                        tmpSurveyId = it.first().surveyId.toString()
                    }
                    val targetSurvey = it.find { t -> t.surveyId == surveyId }

                    if (targetSurvey != null) {
                        tmpSurveyId = targetSurvey.surveyId.toString()
                    }
                }
                // A blank id means no survey was picked, so nothing is shown; the error callback
                // passed on ignores its argument.
                if (tmpSurveyId.isNotBlank()) {
                    /* execute directly if ready */
                    val callback = TRErrorCallback { }
                    CoroutineScope(Dispatchers.Default).launch {
                        showSurveyWhenReadyTask(placementTag, callback, null, null, tmpSurveyId)
                    }

                }
            } else {
                DeviceInfoLogger.logWithDeviceInfo("cannot show survey; wall already open")
            }
        }

        internal fun showContent(placementTag: String?) {
            // Uses the same guard as showSurvey. A null tag shows nothing, and the call passes
            // null for the optional arguments and an empty callback.
            if (TRWebViewActivity.isDestroyed) {

                if (placementTag == null) return
                TapSdkCore.showContentForPlacement(placementTag, null, null, { }, null)
            } else {
                DeviceInfoLogger.logWithDeviceInfo("cannot show content; wall already open")
            }
        }
    }
}
