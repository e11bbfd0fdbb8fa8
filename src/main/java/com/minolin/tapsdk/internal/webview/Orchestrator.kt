/*
 * Hosts a hidden WebView that runs a remote orchestrator page and bridges it to the SDK's
 * publisher callbacks. Construction calls initialize(0), which creates and configures the WebView,
 * then builds the page URL off the main thread and loads it on Main. Every script goes through
 * evaluateJs, which first health-checks the page. If that check fails after startup, the script is
 * queued in pendingCalls and restart() reloads the page. When the page later reports readiness
 * through readyHandler, the queue is replayed or failed. sdkStatusHolder.state and restartPending
 * are the shared state that decide which of these paths runs.
 */
package com.minolin.tapsdk.internal.webview

import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRGrantBoostResponseListener
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.internal.LaunchWebViewCoroutine
import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.callback.WebViewJsInterface
import com.minolin.tapsdk.internal.models.TRInitPayload
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.ClosingState
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.state.LogLevel2
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.state.SdkStatusHolder
import com.minolin.tapsdk.internal.storage.ParameterRegistry
import com.minolin.tapsdk.internal.storage.saveParameters
import com.minolin.tapsdk.internal.storage.ParameterStorage
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.utils.JobRegistry
import com.minolin.tapsdk.internal.utils.NetworkUtils
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRGrantBoostResponse
import com.minolin.tapsdk.utils.TapErrorCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.LinkedList

/**
 * The init block runs during construction, so building an instance creates the WebView at once. A
 * failure there is reported through errorCallback instead of being thrown.
 */
class Orchestrator(
    private val apiToken: String,
    var userIdentifier: String?,
    private val context: Context,
    private var configurationHandler: (String) -> Unit,
    var rewardCallback: TRRewardCallback?,
    var sdkReadyCallback: TRSdkReadyCallback?,
    var errorCallback: TRErrorCallback,
    var qqDataCallback: TRQQDataCallback?,
    private val manualInit: Boolean,
    val sdkStatusHolder: SdkStatusHolder
) {

    /**
     * Null until initialize assigns it. checkAppActive treats null as a failed health check.
     */
    @JvmField
    var webView: WebView? = null
    @JvmField
    var surveyWebView: WebView? = null

    @JvmField
    var contentWebView: WebView? = null

    /**
     * Rebuilt by each configureWebView call. readyHandler reads its reward and qq data callbacks
     * to tell the page which ones exist.
     */
    var jsBridge: WebViewJsInterface? = null
    var placementErrorCallback: TRErrorCallback? = null
    var userAttributesErrorCallback: TRErrorCallback? = null
    var grantBoostListener: TRGrantBoostResponseListener? = null

    /**
     * Set by restart() and cleared by readyHandler, by the restart timer on timeout, or by an
     * initialize failure. While it is true, readiness replays queued calls instead of announcing
     * the SDK as ready.
     */
    var restartPending = false
    var stateListener: StateChangeListener? = null
    @JvmField
    var pendingMessage: Message? = null
    @JvmField
    var contentCallback: TRContentCallback? = null

    /**
     * Scripts that failed the health check while retries were allowed. They are added and drained
     * only inside synchronized(this), so a drain never races an add.
     */
    private val pendingCalls = LinkedList<PendingTransaction>()


    /**
     * Wraps the listener call so the lambda returns Unit, which fits the bridge's expected handler
     * type.
     */
    private val stateHandler = { state: BackButtonState ->
        stateListener?.invoke(state)
        Unit
    }

    private val contentCallbackForwarder = ContentCallbackForwarder(this)


    /**
     * Called by the bridge with the page's init payload. A user identifier sent by the page
     * replaces the local one, so later URL builds use it.
     */
    private val readyHandler: (TRInitPayload) -> Unit = {
        if (userIdentifier != it.userIdentifier) {
            userIdentifier = it.userIdentifier
        }
        sdkStatusHolder.state = SdkState.initialized
        evaluateJs("storeTag('ZGVkOTliOTdlNjBmZTZkNzY4ZjBlMmRhM2IxMjFmZDg=')")
        if (restartPending) {
            // Cancelled first, so the timeout task cannot mark a successful revive as
            // initialization_failed.
            JobRegistry.cancelTask("restartTimer")
            ErrorReporter.logEvent(
                sourceClassName = "TROrchestrator.sdkInitCallback",
                body = "pending transactions: ${pendingCalls}",
                etype = "orca_revive",
                name = "revive_success",
            )
            restartPending = false
            synchronized(this) {
                if (pendingCalls.isNotEmpty()) {
                    // When this parameter is enabled, each queued script runs again with
                    // retryOnFailure false, so a second failure is logged instead of starting
                    // another restart. Otherwise each queued script is not re-run; its publisher
                    // error callback fires, and passing true skips the failure log.
                    val retryCachedCallback = ParameterRegistry.isParameterEnabled(
                        "retry_last_callback_on_restart"
                    )
                    pendingCalls.forEach {
                        if (retryCachedCallback) {
                            evaluateJs(it.message, it.callback, retryOnFailure = false)
                        } else {
                            handleJsFailure(it.message, it.callback, retryOnFailure = true)
                        }
                    }
                    pendingCalls.clear()
                }
            }
        } else {
            // This is the first-start path. The page learns which callbacks exist before the
            // publisher hears that the SDK is ready.
            notifyRewardAvailable(jsBridge?.rewardCallback)
            notifyQqDataAvailable(jsBridge?.qqDataCallback)
            sdkReadyCallback?.onMinoLinSdkReady()
        }
        Unit
    }


    init {
        initialize(0)
    }


    fun notifyQqDataAvailable(callback: TRQQDataCallback?) {
        // Goes through TapSdkCore.webBridge rather than this instance. For example, a null
        // callback sends setCallbackAvailable('qq_data', false).
        TapSdkCore.webBridge?.evaluateJs("setCallbackAvailable('qq_data', ${callback != null})")
    }

    fun notifyRewardAvailable(callback: TRRewardCallback?) {
        TapSdkCore.webBridge?.evaluateJs("setCallbackAvailable('reward', ${callback != null})")
    }


    /** Runs JavaScript in the orchestrator web view. */
    @JvmOverloads
    fun evaluateJs(
        script: String,
        callback: ((r: String) -> Unit)? = null,
        retryOnFailure: Boolean = true
    ) {
        // Each call gets its own Main scope, because WebView calls must run on the UI thread. The
        // health check result decides what evaluate does.
        CoroutineScope(Dispatchers.Main).launch {
            checkAppActive { active, message ->
                evaluate(script, callback, retryOnFailure, message, active)
            }
        }
    }


    /**
     * Chooses which publisher callback to fail by the script's prefix. For example, a script
     * starting with grantBoost makes the listener receive success=false with a SERVICE_UNAVAILABLE
     * error. Scripts with other prefixes get no callback.
     */
    private fun handleJsFailure(
        script: String,
        callback: ((r: String) -> Unit)?,
        retryOnFailure: Boolean
    ) {

        //
        // Handle internal callbacks that must return data to publishers
        //
        val errorCodes = TapErrorCodes.SERVICE_UNAVAILABLE
        val error = TRError(errorCodes.code, errorCodes.errorMessage)
        when {
            script.startsWith("showContentForPlacement") -> {
                placementErrorCallback?.onMinoLinDidError(error)
            }

            script.startsWith("sendUserAttributes") -> {
                userAttributesErrorCallback?.onMinoLinDidError(error)
            }

            script.startsWith("grantBoost") -> {
                grantBoostListener?.onGrantBoostResponse(
                    TRGrantBoostResponse(success = false, error = error)
                )
            }
        }

        // Only the last attempt is logged. A call that may still be retried stays silent here.
        if (!retryOnFailure) {
            //at least store the message
            ErrorReporter.logEvent(
                sourceClassName = "TROrchestrator.evaluateJavascript",
                body = "2nd attempt failed.  message: [${script}]  callback: [${callback}]  sdk status: [${sdkStatusHolder.state}]"
            )
        }
    }


    private fun healthCheckResult(
        function: ((Boolean, String) -> Unit),
        result: String
    ) {
        // evaluateJavascript returns a JSON-encoded value, so typeof gives "\"function\"" (valid)
        // or "\"undefined\"" (invalid). Any result containing the text undefined counts as a
        // failed check.
        val isValid = !result.contains("undefined")
        function(
            isValid,
            if (isValid) ""
            else "failed orca health-check"
        )
    }


    fun checkAppActive(
        function: (Boolean, String) -> Unit
    ) {
        // Read into a local once, so the null check and the evaluateJavascript call use the same
        // instance.
        val wv = webView
        if (wv == null) {
            function(false, "orcaWebView null")
            return
        }
        // The health-check probe. The page counts as alive only if it defines
        // window.appDidBecomeActive.
        wv.evaluateJavascript("typeof window.appDidBecomeActive") { result ->
            healthCheckResult(function, result)
        }
    }


    private fun invokeCallback(
        script: String,
        callback: ((r: String) -> Unit)?,
        result: String
    ) {
        if (callback != null) callback(result)
    }


    /*
     Evaluate only if the orchestrator passed the health check;
     otherwise enqueue and restart, or fail, depending on retryOnFailure
    */
    private fun evaluate(
        script: String,
        callback: ((r: String) -> Unit)?,
        retryOnFailure: Boolean,
        message: String,
        active: Boolean
    ) {

        // The check failed. What happens next depends on the SDK state and on retryOnFailure.
        if (!active) {
            val state=sdkStatusHolder.state
            if (
                state==SdkState.initializing
                || state==SdkState.not_started_yet
            ) {
                // During startup the script is dropped without queueing and without any callback.
                return        //orca is in the process of starting up...
            } else {
                if (retryOnFailure) {
                    ErrorReporter.logEvent(
                        sourceClassName = "TROrchestrator.evaluateJavascript",
                        body = "$message. js-message: [${script}] callback: [${callback}] " +
                                "sdk status: [${sdkStatusHolder.state}] restarting orca.",
                        etype = "orca_revive",
                        name = "revive_attempt",
                    )
                    // Queued before restart(), so readyHandler will find the script when the
                    // revived page reports ready.
                    synchronized(this) {
                        pendingCalls.add(PendingTransaction(script, callback))
                    }
                    this.restart()
                    return
                } else {
                    handleJsFailure(script, callback, retryOnFailure = false)
                    return
                }
            }
        }
        

        // Reached only after a passed check. The WebView may still have been cleared since the
        // check ran.
        if (webView == null) {
            return
        }
        webView?.evaluateJavascript(script) { r: String ->
            invokeCallback(script, callback, r)
        }

    }


    /**
     * Does nothing while the SDK is already starting or the device is offline. This also stops
     * repeated failures from stacking restarts.
     */
    internal fun restart() {

        val state = sdkStatusHolder.state
        if (state == SdkState.initializing
            || state == SdkState.not_started_yet
            || !NetworkUtils.isConnected(context)
        ) {
            return
        }

        // Start timer. If it fires before the necessary callbacks fire,
        // we've failed/timed-out
        JobRegistry.launchTask("restartTimer") {
            // The timeout only takes effect if no ready callback has cleared restartPending by the
            // time the task runs.
            if (restartPending) {
                restartPending = false
                sdkStatusHolder.state = SdkState.initialization_failed
                ErrorReporter.logEvent(
                    sourceClassName = "TROrchestrator.startRestartTimer",
                    body = "orca restart timed out",
                    etype = "orca_revive",
                    name = "revive_failure"
                )
            }
        }
        TapSdkCore.tagStored = false
        // Setting the state to initializing makes later failed checks drop their scripts instead
        // of triggering another restart.
        sdkStatusHolder.state = SdkState.initializing
        restartPending = true
        // The listener is told the screen is closing before the web bridge's listener and pending
        // message are detached.
        stateListener?.invoke(ClosingState)
        TapSdkCore.webBridge?.stateListener=null
        TapSdkCore.webBridge?.pendingMessage=null


        // An existing WebView is reused, and only its URL is rebuilt and reloaded. Otherwise a new
        // one is created. Both paths mark the load as a revive with count 1.
        if (webView != null) {
            CoroutineScope(Dispatchers.Default).launch {
                buildOrchestratorUrl(reviveCount = 1)
            }
        } else {
            initialize(reviveCount = 1)
        }
    }


    /**
     * The bridge receives the callback values held at this moment. Reassigning rewardCallback or
     * qqDataCallback later does not change this bridge.
     */
    private fun configureWebView(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setSupportMultipleWindows(true)
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        jsBridge = WebViewJsInterface(
            rewardCallback,
            configurationHandler,
            contentCallbackForwarder,
            stateHandler,
            readyHandler,
            errorCallback,
            qqDataCallback
        )
        // Exposes the bridge to page scripts as window.Android.
        webView.addJavascriptInterface(jsBridge!!, "Android")
        this.webView?.webViewClient = OrchestratorWebViewClient(this)
        this.webView?.webChromeClient = TRWebChromeClient(this)
    }


    /** The page's content configuration is loaded: its screen is opened. */
    fun onConfigurationLoaded() {
        LaunchWebViewCoroutine().run()
    }

    /* Send an Sdk event to the orchestrator. */
    fun sendSdkEvent(detail: SdkEventDetail, logLevel: LogLevel, flag: Boolean) {
        // Any exception while building or sending the event is swallowed, so event reporting never
        // throws to the caller. The log level and LogLevel2.ERROR are passed as their ordinal
        // numbers.
        try {
            val jsonObject = JSONObject(
                mapOf(
                    "message" to detail.message,
                    "class_name" to detail.className,
                )
            )
            // The JSON is placed inside a single-quoted JS string, so backslashes and single quotes
            // are escaped. For example, a message of it's becomes it\'s.
            evaluateJs(
                "captureSdkEvent(${logLevel.ordinal}, ${LogLevel2.ERROR.ordinal}, '${
                    jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
                }', $flag)"
            )
        } catch (ignore: Exception) { }
    }


    /**
     * Called with 0 from init and 1 from restart. The default null reaches the URL as
     * is_revive=null.
     */
    fun initialize(reviveCount: Int? = null) {
        try {
            webView = WebView(context)
            configureWebView(webView!!)
            CoroutineScope(Dispatchers.Default).launch {
                buildOrchestratorUrl(reviveCount)
            }
        } catch (e: Throwable) {
            // On failure the SDK is marked initialization_failed, and a pending restart is
            // abandoned so the timer cannot report it again.
            restartPending = false
            sdkStatusHolder.state = SdkState.initialization_failed
            ErrorReporter.logEvent(
                sourceClassName = "TROrchestrator.initialize",
                body = "Failed to initialize: ${e.message}"
            )
            val errorCodes = TapErrorCodes.SERVICE_UNAVAILABLE
            errorCallback.onMinoLinDidError(
                TRError((errorCodes.code), errorCodes.errorMessage)
            )
        }
    }


    /**
     * Runs on Dispatchers.Default and switches to Main only to load the page.
     */
    private suspend fun buildOrchestratorUrl(reviveCount: Int? = null) {


        // Device and install parameters are initialized first, so buildParameterString sees them.
        ParameterStorage.initDeviceParams(context)
        ParameterStorage.initInstallParams(context)

        /* Kick off a parameter saving job in the background. */
        CoroutineScope(Dispatchers.Default).launch {
            // Started in its own coroutine and not awaited, so saving never delays the page load.
            saveParameters(
                apiToken = apiToken,
                userIdentifier = userIdentifier,
                context = context,
            )
        }


        // Load the hoth environment instead of the default orchestrator if the preference is set.
        val loadHoth = try {
            // The preferences file name and the key are the same string.
            val prefs = context.getSharedPreferences("tap-rewards-load-hoth-environment", Context.MODE_PRIVATE)
            prefs.getBoolean("tap-rewards-load-hoth-environment", false)

        } catch (ignored: Throwable) { false }

        val defaultUrl =
            if (loadHoth) "https://sdk-orchestrator-hoth.minolin.com"
            else "https://sdk-orchestrator.minolin.com"

        // Milliseconds divided by 10000 changes every ten seconds; for example, 123456789 ms gives
        // t=12345. Every parameter after the # sits in the URL fragment, which the page reads and
        // the server does not receive.
        val t = System.currentTimeMillis() / 10000
        val initTimestamp = System.currentTimeMillis()
        val loadHothValue = if (loadHoth) "&env=hoth" else ""
        val manualInitValue = if (manualInit) 1 else 0

        // Initialize url with the timestamp
        var url = StringBuilder("$defaultUrl/?t=$t/")

        // The important parameters
        url.append("#?api_token=${Uri.encode(apiToken)}")
            .append("&user_identifier=${Uri.encode(userIdentifier)}")
            .append("&manual_init=$manualInitValue")
            .append(loadHothValue)

            // The revive count and initial load time
            .append("&is_revive=$reviveCount")
            .append("&init_timestamp=$initTimestamp")

        // And the rest of the parameters
        url = StringBuilder(url.toString()+ buildParameterString())

        // The connection is checked again right before loading. When offline, the publisher gets
        // NO_INTERNET_CONNECTION and the SDK state is left unchanged.
        withContext(Dispatchers.Main) {
            if (!NetworkUtils.isConnected(context)) {
                val errorCodes = TapErrorCodes.NO_INTERNET_CONNECTION
                errorCallback.onMinoLinDidError(TRError(errorCodes.code, errorCodes.errorMessage))
            } else {
                // Set before the load, so failed health checks during page load drop their scripts
                // rather than restart.
                sdkStatusHolder.state = SdkState.initializing
                webView?.loadUrl(url.toString())
            }
        }
    }


    /* Stored parameters as url query parts, leaving out the api token and user identifier. */
    private fun buildParameterString(): String {
        // Keys and values are appended without URL encoding; for example, key os with value 14
        // becomes &os=14. If iteration throws, the error is logged and the pairs appended so far
        // are returned.
        val params = StringBuilder(4096)
        try {
            for (key in ParameterStorage.params.keys) {
                when (key) {
                    "api_token", "user_identifier" -> {}
                    else -> {
                        params.append("&")
                        params.append(key)
                        params.append("=")
                        params.append(ParameterStorage.params[key])
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                sourceClassName = "ParameterStorage",
                body = "failed-100",
                throwable = e
            )
        }
        return params.toString()
    }

}
