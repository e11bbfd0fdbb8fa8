/*
 * Hosts a hidden WebView that loads a remote control page and connects it to the host app's
 * callbacks. Construction runs initialize(), which needs a main activity with a window. It then
 * builds the WebView and sets its settings, registers the TRJSInterface bridge as "Android" and
 * attaches both clients. The URL is built on a background coroutine and loaded on the main thread.
 * When the page reports init through the bridge, the shared SdkStateHolder is set to initialized,
 * a secret is pushed with evaluateJavascript and the ready callback fires. cleanup() clears
 * callbacks, and resetCallbacks() replaces them and retries after a failed init.
 */
package com.minolin.tapsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.minolin.tapsdk.SdkEventDetail
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRInitPayload
import com.minolin.tapsdk.state.EventType
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.state.SdkStateHolder
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.TapErrorCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * Responsible for initializing and configuring the web-view that loads in the Orchestrator
 * The WebView we load into the SDK acts as the control center, a.ka. known as the Orchestrator.
 *
 * @property apiToken API token of the developer
 * @property userIdentifier Identifier of the current user
 */
class TROrchestrator(
    private val apiToken: String,
    private var userIdentifier: String?,
    private var applicationContext: Context? = null,
    private var presentationCallback: (String) -> Unit,
    private var rewardCallback: TRRewardCallback? = null,
    private var sdkReadyCallback: TRSdkReadyCallback,
    internal var contentCallback: TRContentCallback? = null,
    internal var errorCallback: TRErrorCallback? = null,
    private var tapDataCallback: TRQQDataCallback? = null,
    private val isManualInit: Boolean = false,
    private val sdkStateHolder: SdkStateHolder
) {

    private val TAG = "TROrchestrator"

    /**
     * Reads webViewCallback each time it runs, so the bridge, which receives this lambda only
     * once, reaches whatever listener is assigned later, including null.
     */
    private val internalWebViewCallback: (webViewState: TRWebViewState) -> Unit = { webViewState ->
        webViewCallback?.invoke(webViewState)
    }

    /**
     * Can be set or replaced at any time after construction, because the bridge only holds the
     * forwarding lambda above.
     */
    var webViewCallback: ((webViewState: TRWebViewState) -> Unit)? = null

    /**
     * Gives content events the same indirection: the bridge keeps this fixed object, while
     * contentCallback can be swapped by resetCallbacks or nulled by cleanup without registering
     * the bridge again.
     */
    private val internalContentCallback: TRContentCallback = object : TRContentCallback {
        override fun onMinoLinContentDismissed(placementTag: String) {
            contentCallback?.onMinoLinContentDismissed(placementTag)
        }

        override fun onMinoLinContentShown(placementTag: String) {
            contentCallback?.onMinoLinContentShown(placementTag)
        }
    }

    /**
     * Runs when the page reports init. It adopts the server's user identifier first, so a later
     * buildURL call from a reload uses it. It then marks the state initialized before sending the
     * secret and notifying the host.
     */
    private val sdkInitCallback: (TRInitPayload) -> Unit = { initPayload ->
        if (userIdentifier != initPayload.userIdentifier) {
            userIdentifier = initPayload.userIdentifier
        }
        sdkStateHolder.setState(SdkState.initialized)
        sendSdkSecret()
        sdkReadyCallback.onMinoLinSdkReady()
    }

    /**
     * Assigned only in initialize, and only when applicationContext is non-null and no earlier
     * check fails. That is why loadSDKUrl, evaluateJavascript and resetCallbacks test
     * isInitialized before using it.
     */
    internal lateinit var orcaWebView: WebView

    /**
     * Set in configureWebView, so cleanup and resetCallbacks test isInitialized before using it.
     */
    internal lateinit var trjsInterface: TRJSInterface

    private fun configureWebChromeClient() {
        orcaWebView.webChromeClient = object : WebChromeClient() {

            // Kept by this single client instance across calls. Its starting value of 0 lets the
            // first error always pass.
            var lastErrorTime: Long = 0
            // Cooldown in milliseconds. Example: errors at 10000, 12000 and 16000 ms give
            // reported, dropped (2000 is not over 5000), reported (6000 since the last reported
            // error).
            val errorCoolDown = 5000

            // Only ERROR-level messages reach the log and errorCallback, throttled by the
            // cooldown. Returning true marks every message as handled, so WebView does not log it
            // itself.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage != null) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastErrorTime > errorCoolDown) {
                            lastErrorTime = currentTime

                            LogUtils.e("WebChromeClient", "JS Error: ${consoleMessage.message()}")
                            errorCallback?.onMinoLinDidError(
                                TRError(
                                    TapErrorCodes.UNABLE_TO_DECODE.code,
                                    "JS Error: ${consoleMessage.message()}"
                                )
                            )
                        }
                    }
                }

                // Keep console logs suppressed
                return true
            }

            // Under the WebChromeClient contract, returning true means the app takes charge of
            // delivering resultMsg with a new WebView. Here the message is only stored in
            // webViewMessage.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                webViewMessage = resultMsg
                return true
            }

        }
    }

    /**
     * Holds the message from the latest window request and is overwritten by each new request. It
     * stays null until the page opens a window, which configureWebView allows through
     * supportMultipleWindows and javaScriptCanOpenWindowsAutomatically.
     */
    var webViewMessage: Message? = null

    private fun configureWebViewClient() {
        orcaWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.i("TROrchestratorWebView", "Load url: $url")
            }

            // Every failed load, including subresources, goes to errorCallback as NETWORK_ERROR. A
            // null error gives the text "Unknown error". The SDK state appears only in the log.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val desc = error?.description ?: "Unknown error"
                LogUtils.e("TROrchestratorWebView", "onReceivedError: $desc url: ${request?.url} sdk->[${sdkStateHolder.state}]")

                errorCallback?.onMinoLinDidError(TRError(TapErrorCodes.NETWORK_ERROR.code, desc.toString()))
            }

            // HTTP status errors are only logged and never reach errorCallback.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtils.e("TROrchestratorWebView", "onReceivedHttpError: $errorResponse")
            }
        }
    }

    /**
     * Returns null when the user limits ad tracking or the lookup throws. getAdvertisingIdInfo
     * blocks, which is why buildURL runs on Dispatchers.Default.
     */
    private fun getAdvertisingId(context: Context): String? {
        try {
            val adIdInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (!adIdInfo.isLimitAdTrackingEnabled) {
                return adIdInfo.id
            }
        } catch (e: Exception) {
            LogUtils.e("TROrchestrator", "Failed to get advertising ID", e)
        }
        return null
    }

    /**
     * Whole-screen size in dp taken from system resources, as floats. Example: 1080x2400 px at
     * density 3.0 gives "360.0x800.0".
     */
    private fun getDisplayDimensions(): String {
        val displayMetrics = Resources.getSystem().displayMetrics
        val width = displayMetrics.widthPixels / displayMetrics.density
        val height = displayMetrics.heightPixels / displayMetrics.density
        return "${width}x${height}"
    }

    /**
     * Init starts inside the constructor, so the WebView and its page load may not be ready when
     * construction returns.
     */
    init {
        initialize()
    }

    /**
     * Setting initialization_failed is what makes resetCallbacks retry later. The error is
     * reported with the NOT_INITIALIZED code.
     */
    private fun handleInitError(message: String) {
        sdkStateHolder.setState(SdkState.initialization_failed)
        errorCallback?.onMinoLinDidError(TRError(TapErrorCodes.NOT_INITIALIZED.code, message))
    }

    /**
     * The activity is used only for the checks, and the WebView is built from applicationContext.
     * If applicationContext is null, nothing is created and no error or state change is reported.
     * Exceptions thrown synchronously here, such as from creating the WebView or looking up the
     * package, are mapped to a failed init.
     */
    private fun initialize() {
        try {
            val activity = MinoLin.mainActivity()

            if (activity == null) {
                handleInitError("MinoLin SDK not initialized - No activity found.")
                return
            }

            if(activity.window == null) {
                handleInitError("MinoLin SDK not initialized - Activity window is null")
                return
            }

            applicationContext?.let { context ->
                orcaWebView = WebView(context)

                configureWebView(orcaWebView)
                loadSDKUrl(context)
            }
        } catch (e: Exception) {
            handleInitError("MinoLin SDK not initialized - Exception occurred: ${e.message}")
        }
    }

    /**
     * Takes the bridge version from manifest meta-data only for Unity builds; every other build
     * reports 3.2.5. A Unity build without that meta-data key also falls back to 3.2.5 in
     * devVersion.
     */
    private fun loadSDKUrl(context: Context) {
        val appInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = appInfo.metaData

        var tapBridgeVersion = metaData?.getString("MinoLinBridgeVersion")

        val isUnity = MinoLin.wasBuiltWithUnity()
        if (!isUnity) {
            tapBridgeVersion = "3.2.5"
        }

        val devPlatform = if (isUnity) "unity" else "android"

        // The URL is built off the main thread because of the advertising ID lookup. Loading
        // switches back to Main because WebView calls must run on its UI thread.
        CoroutineScope(Dispatchers.Default).launch {
            val url = buildURL(
                sdkPlatform = "android",
                sdkVersion = "3.2.5",
                devPlatform = devPlatform,
                devVersion = tapBridgeVersion ?: "3.2.5"
            )

            withContext(Dispatchers.Main) {
                // Only load when the web view has been created
                if (::orcaWebView.isInitialized) {
                    orcaWebView.loadUrl(url)
                }
            }
        }
    }
    /**
     * Reads userIdentifier when called, so a reload after sdkInitCallback uses the server's value.
     * Kotlin string templates render a null userIdentifier or a null device identifier as the text
     * "null".
     */
    internal fun buildURL(
        sdkPlatform: String,
        sdkVersion: String,
        devPlatform: String,
        devVersion: String
    ): String {

        val displayDimensions = getDisplayDimensions()
        val deviceIdentifier = applicationContext?.let { getAdvertisingId(it) }
        val locale = Locale.getDefault().language

        return "https://sdk-orchestrator.example/" +
                "?api_token=${Uri.encode(apiToken)}" +
                "&sdk_platform=$sdkPlatform" +
                "&sdk_version=$sdkVersion" +
                "&dev_platform=$devPlatform" +
                "&dev_version=$devVersion" +
                "&user_identifier=${Uri.encode(userIdentifier)}" +
                "&display_dimensions=$displayDimensions" +
                "&device_identifier=$deviceIdentifier" +
                "&locale=$locale" +
                "&manual_init=${if (isManualInit) 1 else 0}"
    }

    /**
     * Encodes the event and log level as enum ordinals, so the page depends on the enum
     * declaration order. Backslashes and single quotes in the JSON are escaped because the JSON
     * sits inside a single-quoted JS string. Example: captureSdkEvent(2, 1,
     * '{"message":"can\'t","class_name":"X"}', false). Any exception is swallowed, so reporting
     * never throws to the caller.
     */
    internal fun captureSdkEvent(
        errorDetail: SdkEventDetail,
        eventType: EventType,
        logLevel: LogLevel,
        isHandled: Boolean = false
    ) {
        try {
            val jsonPayload = mapOf(
                "message" to errorDetail.message,
                "class_name" to errorDetail.className
            ).let(::JSONObject)

            val script = "captureSdkEvent(" +
                    "${eventType.ordinal}, " +
                    "${logLevel.ordinal}, " +
                    "'${jsonPayload.toString().replace("\\", "\\\\").replace("'", "\\'")}', " +
                    "$isHandled" +
                    ")"
            evaluateJavascript(script)
        } catch (_: Exception) { }
    }

    /**
     * The presentation and ready callbacks are non-null and are kept. Content events stop reaching
     * the host because internalContentCallback reads the nulled field; the bridge is handed the
     * nulled callbacks.
     */
    fun cleanup() {
        LogUtils.internal(TAG, "Clearing callbacks")
        rewardCallback = null
        contentCallback = null
        errorCallback = null
        tapDataCallback = null
        if (::trjsInterface.isInitialized) {
            trjsInterface.resetCallbacks(null, presentationCallback, internalContentCallback, internalWebViewCallback, sdkInitCallback, null, null)
        }
    }

    /**
     * JavaScript must be on for the page to run, and LOAD_NO_CACHE makes every load fetch fresh.
     * Multiple windows plus automatic window opening are what route popups to onCreateWindow.
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun configureWebView(orcaWebView: WebView) {
        with(orcaWebView.settings) {
            javaScriptEnabled = true
            @Suppress("DEPRECATION")
            cacheMode = WebSettings.LOAD_NO_CACHE
            supportMultipleWindows = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        trjsInterface = TRJSInterface(
            rewardCallback,
            presentationCallback,
            internalContentCallback,
            internalWebViewCallback,
            sdkInitCallback,
            errorCallback,
            tapDataCallback
        )

        // Exposes the bridge to page scripts as window.Android. initialize calls this before
        // loadSDKUrl, so the bridge exists by the time the page runs.
        orcaWebView.addJavascriptInterface(trjsInterface, "Android")

        configureWebViewClient()
        configureWebChromeClient()
    }

    /**
     * The script is silently dropped, and the callback never invoked, when there is no main
     * activity, no WebView, or when orcaCanRespond is false. The last two are checked on the main
     * thread at dispatch time. Results are logged unless they are blank, "null", "true" or
     * "false".
     */
    internal fun evaluateJavascript(message: String, callback: ((String) -> Unit)? = null) {
        LogUtils.internal(TAG, "evaluateJavascript: $message")
        MinoLin.mainActivity(false)?.let {
            CoroutineScope(Dispatchers.Main).launch {
                if (::orcaWebView.isInitialized && MinoLin.orcaCanRespond) {
                    orcaWebView.evaluateJavascript(message) { result ->
                        if (
                            result.isNotBlank() &&
                            result !in listOf("null", "true", "false")
                        ) {
                            LogUtils.internal(TAG, "Evaluate JS Result: $result")
                        }
                        callback?.invoke(result)
                    }
                }
            }
        }
    }

    /**
     * Replaces every callback and hands them to the bridge together with the same internal
     * forwarders, so content and web view events keep their indirection.
     */
    fun resetCallbacks(
        presentationCallback: (String) -> Unit,
        rewardCallback: TRRewardCallback? = null,
        sdkReadyCallback: TRSdkReadyCallback,
        contentCallback: TRContentCallback? = null,
        errorCallback: TRErrorCallback? = null,
        tapDataCallback: TRQQDataCallback? = null
    ) {
        this.presentationCallback = presentationCallback
        this.rewardCallback = rewardCallback
        this.sdkReadyCallback = sdkReadyCallback
        this.contentCallback = contentCallback
        this.errorCallback = errorCallback
        this.tapDataCallback = tapDataCallback
        // A bridge that init never built gets these callbacks when initialize builds it below.
        if (::trjsInterface.isInitialized) trjsInterface.resetCallbacks(
            rewardCallback,
            presentationCallback,
            internalContentCallback,
            internalWebViewCallback,
            sdkInitCallback,
            errorCallback,
            tapDataCallback
        )

        // Retries only after a failed init. If the WebView exists only the URL reloads; otherwise
        // the full initialize runs again with its checks. Any other state just swaps the
        // callbacks.
        if (sdkStateHolder.state == SdkState.initialization_failed) {
            if (::orcaWebView.isInitialized) {
                applicationContext?.let {
                    loadSDKUrl(it)
                }
            } else {
                initialize()
            }
        }
    }

    /**
     * Called from sdkInitCallback after the state becomes initialized. It follows
     * evaluateJavascript's conditions, so it is dropped if orcaCanRespond is false at that moment.
     */
    internal fun sendSdkSecret() {
        evaluateJavascript(
            "storeSecret('SDK_SECRET_PLACEHOLDER')"
        )
    }
}
