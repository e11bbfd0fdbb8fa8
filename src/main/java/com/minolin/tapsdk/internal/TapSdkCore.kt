/*
 * Holds the SDK's process-wide state and drives initialization, readiness and content display.
 * initialize moves to the main thread and calls initializeSdk, which stores the key, user and app
 * callbacks, arms an "initializationTimer" task, and creates or reuses the Orchestrator bridge.
 * The bridge is always given defaultReadyCallback and defaultErrorCallback, so readiness flows
 * through startBackgroundWork and failure through onInitFailed. Each of those then notifies the
 * app's own callback on the main thread, and initSettled decides which of them settles the current
 * run. loadConfiguration fills the portrait and landscape configs that showDialog hands to an
 * in-activity NonActivityDialog or to TRDialogActivity. canShowContent gates
 * showContentForPlacement and getSurveys.
 */
package com.minolin.tapsdk.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.minolin.tapsdk.TapInitOptions
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.internal.models.OfferEventConfiguration
import com.minolin.tapsdk.internal.models.TRNotificationItem
import com.minolin.tapsdk.internal.models.TRPlacement
import com.minolin.tapsdk.internal.models.configuration.TRConfiguration
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.state.SdkStatusHolder
import com.minolin.tapsdk.internal.storage.saveParameters
import com.minolin.tapsdk.internal.storage.PlacementRegistry
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.utils.JobRegistry
import com.minolin.tapsdk.internal.utils.NetworkUtils
import com.minolin.tapsdk.internal.utils.RateLimitedLogger
import com.minolin.tapsdk.internal.webview.NonActivityDialog
import com.minolin.tapsdk.internal.webview.Orchestrator
import com.minolin.tapsdk.internal.webview.TRDialogActivity
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRSurvey
import com.minolin.tapsdk.utils.TapErrorCodes
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

internal object TapSdkCore {

    @JvmField
    internal var appContext: Context? = null
    @JvmField
    internal var appKey = ""
    @JvmField
    internal var userId = ""
    internal var securityUrlPaths: Array<String>? = null

    // Set once the lifecycle observer has been registered
    internal var lifecycleObserverRegistered = false
    @JvmField
    internal var initOptions: TapInitOptions? = null
    @JvmField
    internal val lifecycleObserver = TRAppLifecycleObserver()

    /**
     * Created by the first initializeSdk and reused by later calls, which only swap its callbacks.
     */
    @JvmField
    internal var webBridge: Orchestrator? = null
    internal var configJson = ""
    internal var parsedConfig: TRConfiguration? = null
    /**
     * Both orientation configs are cleared on each loadConfiguration. They are filled only when
     * the decoded config has no top-level webview.
     */
    internal var portraitConfig: TRConfiguration? = null
    internal var landscapeConfig: TRConfiguration? = null

    internal var currentPlacement: TRPlacement? = null
    /**
     * Read by showDialog to pick the in-activity dialog route; it is held weakly.
     */
    @JvmField
    internal var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Set by showDialog. TRAppLifecycleObserver reads it to route activity events to the dialog.
     */
    internal var webViewDialog: NonActivityDialog? = null
    internal var dialogIntent: Intent? = null

    // Set once initialization has finished or failed; reset on every initialize call
    internal var initSettled = false
    /**
     * Written by both the activity callbacks and the process-level callbacks of the lifecycle
     * observer.
     */
    internal var appInForeground = false
    @JvmField
    internal var tagStored = false

    internal val securityHashes = LinkedHashMap<String, Any>()
    @JvmField
    internal val stateHolder = SdkStatusHolder()
    /**
     * ignoreUnknownKeys lets configuration JSON carry fields that TRConfiguration or
     * OfferEventConfiguration do not declare without failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * These hold the app's callbacks; initializeSdk replaces both on every call. Notifications
     * read them when they run, so the latest ones win.
     */
    @JvmField
    internal var readyCallback: TRSdkReadyCallback = TRSdkReadyCallback(TapSdkCore::onDefaultReady)
    @JvmField
    internal var errorCallback: TRErrorCallback = TRErrorCallback(TapSdkCore::onDefaultError)

    @JvmField
    internal var mode = SdkMode.NONE

    /**
     * The bridge is handed these instead of the app's callbacks, so every ready or failure passes
     * through startBackgroundWork or onInitFailed first.
     */
    internal val defaultReadyCallback: TRSdkReadyCallback = TRSdkReadyCallback(TapSdkCore::startBackgroundWork)
    internal val defaultErrorCallback: TRErrorCallback = TRErrorCallback(TapSdkCore::onInitFailed)

    internal var lastIntent: Intent? = null

    // The app's callbacks before an initialize and after a reset: they tell no one.
    @JvmStatic
    fun onDefaultReady() = Unit
    @JvmStatic
    fun onDefaultError(error: TRError) = Unit

    @JvmStatic
    fun initialize(
        appKey: String,
        userId: String,
        context: Context,
        rewardCallback: TRRewardCallback?,
        errorCallback: TRErrorCallback,
        sdkReadyCallback: TRSdkReadyCallback,
        qqDataCallback: TRQQDataCallback?,
        options: TapInitOptions?,
    ) {

        val applicationContext = context.applicationContext
        // Stored before any thread hop, so appContext is set even when initializeSdk is posted and
        // has not yet run.
        appContext = applicationContext

        // On the main thread, initializeSdk runs before initialize returns. From any other thread
        // it is posted to the main dispatcher, so its state is not yet set when this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initializeSdk(
                appKey = appKey,
                userId = userId,
                context = applicationContext,
                rewardCallback = rewardCallback,
                errorCallback = errorCallback,
                sdkReadyCallback = sdkReadyCallback,
                qqDataCallback = qqDataCallback,
                options = options,
            )
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                initializeSdk(
                    appKey = appKey,
                    userId = userId,
                    context = context.applicationContext,
                    rewardCallback = rewardCallback,
                    errorCallback = errorCallback,
                    sdkReadyCallback = sdkReadyCallback,
                    qqDataCallback = qqDataCallback,
                    options = options,
                )
            }
        }
    }

    internal fun initializeSdk(
        appKey: String,
        userId: String,
        context: Context,
        rewardCallback: TRRewardCallback?,
        errorCallback: TRErrorCallback,
        sdkReadyCallback: TRSdkReadyCallback,
        qqDataCallback: TRQQDataCallback?,
        options: TapInitOptions?,
    ) {
        // Always 0 here; it is passed to bridge.initialize when a failed bridge is retried.
        val attempt = 0
        // Reset so that the next settle, whether ready, failure or the timer task, is acted on by
        // startBackgroundWork or onInitFailed.
        initSettled = false
        initOptions = options
        this.appKey = appKey
        this.userId = userId
        this.errorCallback = errorCallback
        this.readyCallback = sdkReadyCallback

        // Taken before the when below can change the state. The retry check further down reads it
        // again.
        val previousState = stateHolder.state
        when (previousState) {
            // A run is already in progress: its timer keeps going, and when it settles it notifies
            // the callbacks just stored above.
            SdkState.initializing -> Unit
            SdkState.initialized -> {
                webBridge?.jsBridge?.rewardCallback = rewardCallback
                webBridge?.notifyRewardAvailable(rewardCallback)
                webBridge?.jsBridge?.qqDataCallback = qqDataCallback
                webBridge?.notifyQqDataAvailable(qqDataCallback)
                // Runs startBackgroundWork directly. Since initSettled was just reset, it cancels
                // the timer and calls the new readyCallback on main.
                defaultReadyCallback.onMinoLinSdkReady()
                JobRegistry.cancelTask("initializationTimer")
            }
            else -> {
                // Reached from any other state, such as not started or failed. The task named
                // "initializationTimer" reports SDK_NOT_READY through onInitFailed unless
                // startBackgroundWork or onInitFailed cancels it by that name first.
                stateHolder.state = SdkState.initializing
                JobRegistry.launchTask("initializationTimer") {
                    val cause = TapErrorCodes.SDK_NOT_READY
                    onInitFailed(TRError(cause.code, cause.errorMessage))
                }
            }
        }
        val applicationContext = context.applicationContext
        // Fire-and-forget on IO; nothing waits for it, so it may finish after the bridge starts.
        CoroutineScope(Dispatchers.IO).launch {
            saveParameters(userId, appKey, applicationContext)
        }
        val bridge = webBridge
        if (bridge == null) {
            // manualInit is true only when the options supply a user attributes map.
            webBridge = Orchestrator(
                apiToken = appKey,
                userIdentifier = userId,
                context = applicationContext,
                configurationHandler = LoadConfigurationLambda,
                rewardCallback = rewardCallback,
                sdkReadyCallback = defaultReadyCallback,
                errorCallback = defaultErrorCallback,
                qqDataCallback = qqDataCallback,
                manualInit = initOptions?.getUserAttributesMap() != null,
                sdkStatusHolder = stateHolder,
            )
            // A new bridge returns here without bridge.initialize; the retry below is only for an
            // existing bridge.
            return
        }
        // An existing bridge keeps running but gets the new reward and qq callbacks on itself and
        // on its jsBridge. The ready and error slots are reset to the defaults.
        bridge.rewardCallback = rewardCallback
        bridge.sdkReadyCallback = defaultReadyCallback
        bridge.errorCallback = defaultErrorCallback
        bridge.qqDataCallback = qqDataCallback
        bridge.jsBridge?.let { jsBridge ->
            jsBridge.rewardCallback = rewardCallback
            jsBridge.errorCallback = defaultErrorCallback
            jsBridge.qqDataCallback = qqDataCallback
        }
        // Only a failed bridge is initialized again; an initializing or initialized bridge keeps
        // its current run. The state before this call decides, since a retry has just set it to
        // initializing.
        if (previousState == SdkState.initialization_failed) {

            // With a view already present, initialize is posted to the main thread, where a
            // WebView must be built. Otherwise it runs here, on the main thread.
            if (bridge.webView != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    bridge.initialize(attempt)
                }
                return
            }
            bridge.initialize(attempt)
        }
    }

    /**
     * This is the bridge's ready callback. It settles the run, registers the lifecycle observer
     * once per process, and posts the app's readyCallback. Unlike onInitFailed, it notifies the
     * app even when the run has already settled; for example, a ready that arrives after the timer
     * failed the run still reaches readyCallback.
     */
    private fun startBackgroundWork() {

        if (!initSettled) {
            initSettled = true
            JobRegistry.cancelTask("initializationTimer")
        }

        val context = appContext

        // lifecycleObserverRegistered is set before the check inside the launch. If the context is
        // not an Application, registration is skipped and never tried again.
        if (!lifecycleObserverRegistered) {
            lifecycleObserverRegistered = true
            CoroutineScope(Dispatchers.IO).launch {
                val application = context?.applicationContext as? Application ?: return@launch
                application.registerComponentCallbacks(lifecycleObserver)
                // SdkInitializer's ActivityTracker may have registered it already.
                application.unregisterActivityLifecycleCallbacks(lifecycleObserver)
                application.registerActivityLifecycleCallbacks(lifecycleObserver)
                withContext(Dispatchers.Main) {
                    // Adding an observer to the ProcessLifecycleOwner lifecycle has to happen on
                    // the main thread, hence the switch back from IO.
                    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
                }
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            // readyCallback is read when this runs, so an initializeSdk that replaces it first
            // gets the notification instead.
            readyCallback.onMinoLinSdkReady()
        }
    }

    /**
     * Sends the tag at most once until onInitFailed clears tagStored; after that, the next call
     * sends it again.
     */
    fun storeDeviceTag() {

        if (!tagStored) {
            webBridge?.evaluateJs("storeTag('ZGVkOTliOTdlNjBmZTZkNzY4ZjBlMmRhM2IxMjFmZDg=')")
        }
        tagStored = true
    }

    /**
     * This is the bridge's error callback and the timer task's target. Only the first settle of a
     * run acts. For example, if the timer fires first, a later error from the bridge is ignored.
     * Setting initialization_failed lets the next initializeSdk retry the existing bridge, and
     * clearing tagStored stops the lifecycle observer's page calls.
     */
    fun onInitFailed(error: TRError) {

        if (!initSettled) {
            initSettled = true
            stateHolder.state = SdkState.initialization_failed
            tagStored = false
            JobRegistry.cancelTask("initializationTimer")
            // Errors with code -9999999 are not passed on to the app's error callback
            if (error.code != -9999999) {
                CoroutineScope(Dispatchers.Main).launch {
                    // errorCallback is read when this runs on main, not when the failure arrived.
                    errorCallback.onMinoLinDidError(error)
                }
            }
        }
    }

    /**
     * A configuration with a top-level webview is used as is, and the orientation configs stay
     * null. Otherwise the same string is decoded again as OfferEventConfiguration, and its
     * portrait and landscape parts are kept. A decode failure throws out of this method with
     * configJson already replaced and onConfigurationLoaded not posted.
     */
    fun loadConfiguration(configString: String) {
        portraitConfig = null
        landscapeConfig = null
        this.configJson = configString
        parsedConfig = json.decodeFromString(TRConfiguration.Companion.serializer(), configString)
        val config = if (parsedConfig?.webview != null) {
            null
        } else {

            json.decodeFromString(OfferEventConfiguration.Companion.serializer(), configJson)
        }
        if (config != null) {
            val portrait = config.portrait
            if (portrait != null) {
                portraitConfig = portrait
            }
            val landscape = config.landscape
            if (landscape != null) {
                landscapeConfig = landscape
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            // Posted after both orientation configs are in place, so the bridge sees the final
            // values.
            webBridge?.onConfigurationLoaded()
        }
    }

    @JvmStatic
    fun showContentForPlacement(
        placementName: String,
        contentBlockingCallback: TRContentCallback?,
        userParams: HashMap<String, Any>?,
        errorCallback: TRErrorCallback,
        currentActivity: Activity?,
    ) {
        // A failed check reports to errorCallback synchronously, on the caller's thread, before
        // anything is launched.
        if (!canShowContent(
                placementId = placementName,
                callback = errorCallback,
                caller = ::showContentForPlacement.name,
            ) ) {
            return
        }

        // The rest runs on IO after this method has returned.
        CoroutineScope(Dispatchers.IO).launch {
            showContentTask(
                activity = currentActivity,
                contentCallback = contentBlockingCallback,
                errorCallback = errorCallback,
                placement = placementName,
                params = userParams,
            )
        }
    }

    /**
     * A live activity in currentActivityRef gets an in-activity NonActivityDialog; otherwise
     * TRDialogActivity is started. A destroyed activity, or no reference at all, falls through to
     * the activity route.
     */
    fun showDialog() {
        currentActivityRef?.get()?.let {
            if (!it.isDestroyed) {
                currentActivityRef?.get()?.let { currentActivity ->
                    val dialog = NonActivityDialog(
                        onDismiss = ClearPendingRequestTask,
                    )
                    val portraitConfiguration = portraitConfig
                    dialog.portraitConfig = portraitConfiguration
                    val landscapeConfiguration = landscapeConfig
                    dialog.landscapeConfig = landscapeConfiguration
                    // The height comes from the portrait frame, or 0 when the config, webview or
                    // frame is missing.
                    val height = portraitConfiguration?.webview?.frame?.height ?: 0.0f
                    dialog.insetSize = height
                    dialog.activityRef = WeakReference(currentActivity)
                    // A null bundle tells the dialog this is a fresh show, not a restore.
                    dialog.onActivityCreate(currentActivity, null)
                    // Stored so the lifecycle observer routes this activity's events to the
                    // dialog.
                    webViewDialog = dialog
                    return
                } ?: return
            }
        }

        dialogIntent = Intent(
            appContext,
            TRDialogActivity::class.java,
        )
        val portraitConfiguration = portraitConfig
        if (portraitConfiguration != null) {
            // Extras are added only for configs that are present, so TRDialogActivity finds a key
            // missing when that orientation has no config.
            dialogIntent?.putExtra(
                "portraitConfiguration",
                json.encodeToString(TRConfiguration.Companion.serializer(), portraitConfiguration)
            )
        }
        val landscapeConfiguration = landscapeConfig
        if (landscapeConfiguration != null) {
            dialogIntent?.putExtra(
                "landscapeConfiguration",
                json.encodeToString(TRConfiguration.Companion.serializer(), landscapeConfiguration)
            )
        }
        // Starting an activity from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        dialogIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no appContext, the intent is built and kept in dialogIntent, but nothing starts.
        if (appContext != null) {
            appContext?.startActivity(dialogIntent)
        }
    }

    @JvmStatic
    fun canShowContent(
        placementId: String,
        callback: TRErrorCallback,
        caller: String?,
    ): Boolean {

        // The checks run in order: SDK state, then network, then placement error. The first
        // failure calls the callback synchronously and returns false. The initializing and
        // initialized states both pass, so content can be asked for while initialization is still
        // running.
        if ((stateHolder.state == SdkState.not_started_yet) || (stateHolder.state == SdkState.initialization_failed)) {
            val cause = TapErrorCodes.SDK_NOT_READY
            callback.onMinoLinDidError(TRError(cause.code, cause.errorMessage + " -> [${stateHolder.state}]"))
            // Both throttled logs in this method use the same key, "canShowContentForPlacement".
            RateLimitedLogger.logThrottled(
                "canShowContentForPlacement",
                "sdk not ready. caller: ${caller ?: "direct"}. sdk-state: ${stateHolder.state}. placement: $placementId.",)
            return false
        }

        // Without an appContext, the network check is skipped.
        if (appContext != null) {
            val isConnectedToInternet = NetworkUtils.isConnected(context = appContext!!)
            if (!isConnectedToInternet) {
                val cause = TapErrorCodes.NO_INTERNET_CONNECTION
                callback.onMinoLinDidError(TRError(cause.code, cause.errorMessage))
                return false
            }
        }

        val placement: TRPlacement = PlacementRegistry.getPlacement(placementId)

        if (placement.error != null) {
            callback.onMinoLinDidError(placement.error)
            RateLimitedLogger.logThrottled(
                "canShowContentForPlacement",
                "placement error: ${placement.error}. caller: ${caller ?: "direct"}. placement: $placementId.",)
            return false
        }

        return true
    }

    fun reportScheduledNotifications(list: List<TRNotificationItem>) {
        try {
            val notificationsObj = JSONObject()
            // The list is encoded by kotlinx and parsed back into a JSONArray, so it nests inside
            // the org.json object.
            notificationsObj.put("notifications",
                JSONArray(json.encodeToString(ListSerializer(TRNotificationItem.serializer()), list))
            )
            // Escaped so the JSON text survives inside a single-quoted JavaScript string
            val notificationsString = notificationsObj.toString().replace("\\", "\\\\").replace("'", "\\'")
            // After escaping, for example, a title it's becomes it\'s inside the single-quoted
            // call.
            webBridge?.evaluateJs("reportScheduledNotifications('$notificationsString')")
        } catch (t: Throwable) {
            // Any failure, including encoding, is only logged; nothing reaches the caller.
            ErrorReporter.logEvent(
                "reportScheduledNotifications",
                "failed to report scheduled notifications",
                t)
        }
    }

    /** Asks the page to load the placement's wall ahead of its show. */
    fun preloadWall(placementTag: String?) {
        // JSONObject.quote adds the double quotes and escapes the tag, so it is passed as a
        // JavaScript string literal.
        webBridge?.evaluateJs("preloadWall(${JSONObject.quote(placementTag)})")
    }

    @JvmStatic
    fun getSurveys(placementId: String, callback: TRErrorCallback): List<TRSurvey>? {

        if (!canShowContent(
                placementId = placementId,
                callback = callback,
                caller = ::getSurveys.name,
            ) ) {
            return null
        }
        // Uses the same backslash and single-quote escaping as reportScheduledNotifications.
        val escapedPlacementId = placementId.replace("\\", "\\\\").replace("'", "\\'")
        // The impression is sent before the surveys are read, even when none are found.
        webBridge?.evaluateJs("onGetSurveysImpression('$escapedPlacementId')")
        // Null when the placement is not registered, has no offer or has no surveys.
        val surveys = PlacementRegistry.placements[placementId]?.offer?.surveys

        if (surveys != null) {
            // Returns a new list, so changes by the caller do not touch the registry's list.
            return surveys.toMutableList()
        } else {
            return null
        }
    }
}
