/*
 * Shows a WebView in a vertical layout below a toolbar, set up from a JSON configuration passed in
 * the intent extras. The WebView is handed to a pending window-creation message held by MinoLin,
 * so a new window opened by the orchestrator's page loads inside this activity. Finished pages and
 * load errors are reported back to the orchestrator as JavaScript calls. Offer-router URLs get
 * security token query parameters before they load. A callback registered with MinoLin picks close
 * or abandon behaviour for back navigation and can finish the activity, and onDestroy clears that
 * callback and the message.
 */
package com.minolin.tapsdk.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.minolin.tapsdk.SdkEventDetail
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.callback.TRSurveyInterface
import com.minolin.tapsdk.models.configuration.TRConfiguration
import com.minolin.tapsdk.state.EventType
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.TRWebViewState

import com.minolin.tapresearchkotlinsdk.R

import kotlinx.serialization.json.Json

internal class TRWebViewActivity : Activity() {

    /**
     * Assigned at the end of initWebView, so initWebView must run before configureWebView and
     * before onCreate adds it to the layout.
     */
    internal lateinit var webView: WebView

    /**
     * Used only to decode the configuration extra in setupConfig.
     */
    private val json = Json { this@Json.addRequiredTRSurveyActivityValues() }
    /**
     * Set only when the intent carries a "configuration" string extra; without it, the first read
     * in setupToolbar throws UninitializedPropertyAccessException.
     */
    private lateinit var config: TRConfiguration
    /**
     * Decides whether back navigation closes the survey wall through JavaScript or shows the
     * abandon dialog.
     */
    private lateinit var backButtonState: TRWebViewState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = Toolbar(this)
        // Order matters: config must be decoded before the toolbar and WebView read it, and
        // webView must exist before configureWebView touches it.
        setupConfig()
        setupToolbar(toolbar)
        initWebView()
        configureWebViewCallback()
        configureWebView()

        // Create a LinearLayout to hold the toolbar and webView
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Added first so the toolbar sits above the WebView in the vertical layout.
        layout.addView(toolbar)
        layout.addView(this.webView)
        setContentView(layout)
    }

    override fun onDestroy() {
        super.onDestroy()

        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
        // Clearing the callback and message stops the orchestrator from calling into, or holding
        // on to, this finished activity.
        MinoLin.setOrchestratorWebViewCallback(null)
        MinoLin.orchestrator?.setWebViewMessage(null)
    }

    private fun initWebView() {
        val initialWebView = WebView(this)
        val webViewSettings: WebSettings? = initialWebView.settings
        webViewSettings?.javaScriptEnabled = true

        // Pages call the "Android" object with an offer URL, which handleOfferNavigation opens
        // outside the WebView.
        initialWebView.addJavascriptInterface(
            TRSurveyInterface { offerUrl ->
                handleOfferNavigation(offerUrl, initialWebView.context)
            },
            "Android"
        )
        // Retrieve the message from MinoLin static instance
        val msg = MinoLin.childWebViewMessage()
        // The message's obj carries a WebViewTransport; setting this WebView on it and sending the
        // message completes the new-window request, so the requested window loads here. With no
        // target, the event is logged and the WebView is never linked.
        val webViewTransport: WebView.WebViewTransport? = msg?.obj as WebView.WebViewTransport?
        webViewTransport?.setWebView(initialWebView)

        if (msg?.target != null) {
            msg.sendToTarget()
        } else {
            MinoLin.orchestrator?.captureSdkEvent(
                detail = SdkEventDetail(
                    "WebViewTransport - Target Was Null",
                    createdIn = "TRWebViewActivity"
                ),
                type = EventType.ERROR,
                level = LogLevel.ERROR,
                printMessage = true
            )
        }

        initialWebView.webViewClient = object : WebViewClient() {
            // Escapes a value so it can be placed inside a single-quoted JavaScript string
            private fun String.escapeForJs(): String =
                replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

            // With a null error the call carries the text "null" for both description and code,
            // e.g. handleSurveyWallRedirect('<page url>', 'null', 'null'); a null url also becomes
            // 'null'.
            private fun sendNavigationMessage(webView: WebView?, error: WebResourceError?) {
                val errorCode = error?.errorCode
                val description = error?.description
                val url = webView?.url
                val message = "handleSurveyWallRedirect('${url.toString().escapeForJs()}', " +
                    "'${description.toString().escapeForJs()}', '$errorCode')"
                MinoLin.orchestrator?.evaluateJavascript(message)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                sendNavigationMessage(view, null)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // The error overload can also fire for subresource requests, so the orchestrator
                // may get several error reports for one page.
                sendNavigationMessage(view, error)
            }

            // Returning true cancels the WebView's own load. Tokened offer-router URLs are already
            // loaded by didLoadUrlWithToken; when the view has no URL yet, the first load is
            // started by hand; otherwise false lets navigation go on normally.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val urlString = request.url.toString()
                val didLoadWithToken = urlString.didLoadUrlWithToken(view)

                if (didLoadWithToken != null) return true

                if (view.url == null) {
                    view.loadUrl(urlString)
                    return true
                } else {
                    return false
                }
            }
        }
        this.webView = initialWebView
    }

    /**
     * Gives true only for a URL containing "/router/offers" whose token parameters had to be added
     * or changed, after loading the new URL. It gives null when the parameters already match, so a
     * tokened URL is not loaded again in a loop. Any exception, including a missing token or
     * timestamp, is logged and gives null.
     */
    private fun String.didLoadUrlWithToken(view: WebView): Boolean? {
        return try {
            if (!(this.contains("/router/offers"))) return null

            this.getUrlWithSecurityToken()?.let { urlWithToken ->
                view.loadUrl(urlWithToken)
                return true
            }
        } catch (e: Exception) {
            MinoLin.orchestrator?.captureSdkEvent(
                detail = SdkEventDetail(
                    message = "[didLoadUrlWithToken] ${e.message}",
                    createdIn = "TRWebViewActivity"
                ),
                type = EventType.ERROR,
                level = LogLevel.ERROR,
                printMessage = false
            )
            null
        }
    }

    private fun pageReloadCallback() {
        val didLoadUrlWithToken = this.webView.url?.didLoadUrlWithToken(webView)
        // The result is nullable, so only an explicit true skips the plain reload.
        if (didLoadUrlWithToken == true) return

        this.webView.reload()
    }

    /**
     * Frame values are scaled by density; a width of 320 at density 2.0 becomes 640 px. Missing
     * frame values fall back to MATCH_PARENT and zero margins. The vertical scrollbar stays on
     * only when scrolling equals 1.
     */
    private fun configureWebView() = webView.run {
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = true

        isVerticalScrollBarEnabled = (config.webview?.scrolling == 1)

        layoutParams = RelativeLayout.LayoutParams(
            withDensity(config.webview?.frame?.width) ?: ViewGroup.LayoutParams.MATCH_PARENT,
            withDensity(config.webview?.frame?.height) ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
            .apply {
                leftMargin = withDensity(config.webview?.frame?.x) ?: 0
                topMargin = withDensity(config.webview?.frame?.y) ?: 0
            }

        config.webview?.layer?.let { layer ->
            background = GradientDrawable().apply {
                layer.cornerRadius?.toFloat()?.let { cornerRadius = it }
            }
        }
    }

    private fun configureWebViewCallback() {
        // Starts in close mode until the orchestrator reports otherwise.
        backButtonState = TRWebViewState.ShowCloseButton

        MinoLin.setOrchestratorWebViewCallback { state ->
            when (state) {
                is TRWebViewState.CloseWebView -> {
                    // Finishing leads to onDestroy, which unregisters this callback.
                    finish()
                }
                TRWebViewState.ShowAbandonButton -> {
                    backButtonState = TRWebViewState.ShowAbandonButton
                }
                TRWebViewState.ShowCloseButton -> {
                    backButtonState = TRWebViewState.ShowCloseButton
                }

                else -> {
                    if (state is TRWebViewState.UpdateWebViewDimensions) {
                        // Dimension updates are not applied here
                    }
                }
            }
        }
    }

    private fun setupConfig() {
        // Malformed JSON makes decodeFromString throw, so onCreate fails.
        intent.extras?.getString("configuration")?.let { jsonString ->
            config = json.decodeFromString<TRConfiguration>(jsonString)
        }
    }

    /**
     * With no navigationBar config the toolbar gets no title, colour, icon or Reload button.
     */
    private fun setupToolbar(toolbar: Toolbar) = config.navigationBar?.let { navigationBarConfig ->
        toolbar.title = navigationBarConfig.title

        // Color.parseColor throws IllegalArgumentException for an unparsable colour string.
        val backgroundColor = Color.parseColor(navigationBarConfig.backgroundColor)
        toolbar.background = ColorDrawable(backgroundColor)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.navigation_icon)
        // Mirrors onBackPressed so the icon and the system back key behave the same.
        toolbar.setNavigationOnClickListener {

            val orchestrator = MinoLin.orchestrator
            if (backButtonState == TRWebViewState.ShowCloseButton) {
                orchestrator?.evaluateJavascript("closeSurveyWall()")

            } else {
                showAbandonDialog()
            }
        }

        // custom Action button "Reload"
        val reloadBtn = TextView(toolbar.context).apply {
            text = "Reload"
            gravity = Gravity.END
            setOnClickListener { pageReloadCallback() }
            layoutParams = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END
            ).apply {
                // add 16dp margin at the end
                marginEnd = dpToPx(16, context)
            }
        }

        toolbar.addView(reloadBtn)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("NewApi")
    override fun onBackPressed() {
        val orchestrator = MinoLin.orchestrator
        if (backButtonState == TRWebViewState.ShowCloseButton) {
            orchestrator?.evaluateJavascript("closeSurveyWall()")
        } else {
            showAbandonDialog()
        }
    }

    /**
     * Uses the system display density and truncates: 10.7 px becomes 10. A null input gives null
     * so callers can choose a default.
     */
    private fun withDensity(num: Float?): Int? {
        val density = Resources.getSystem().displayMetrics.density

        return num?.times(density)?.toInt()
    }

    private fun handleOfferNavigation(offerUrl: String, context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(offerUrl))
            context.startActivity(intent)
        } catch(e: Exception) {
            MinoLin.orchestrator?.captureSdkEvent(
                detail = SdkEventDetail(
                    message = "[handleOfferNavigation] ${e.message}",
                    createdIn = "TRWebViewActivity"
                ),
                type = EventType.ERROR,
                level = LogLevel.ERROR,
                printMessage = false
            )
        }
    }

    private fun showAbandonDialog() {
        val abandonDialog = AlertDialog.Builder(this).apply {

            setTitle(config.navigationBar?.abandonNavItem?.title)
            setMessage(config.navigationBar?.abandonNavItem?.abandonModal?.message)
            setPositiveButton(config.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ ->
                val orchestrator = MinoLin.orchestrator
                // The activity finishes only in the evaluation result callback, after
                // abandonSurvey() has run.
                orchestrator?.evaluateJavascript("abandonSurvey()") {
                    this@TRWebViewActivity.finish()
                }
            }

            setNegativeButton(config.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { dialog, _ ->
                dialog.dismiss()
            }
        }

        abandonDialog.create().show()
    }

    /**
     * 16 dp at density 3.0 gives 48 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Looks up the security hash for the current placement's tag. It returns null when there is no
     * tag or hash, or when both parameters already hold the right values, meaning there is nothing
     * to reload.
     */
    private fun String.getUrlWithSecurityToken(): String? {
        val tag = MinoLin.currentPlacement.tag ?: return null
        val securityHash = MinoLin.securityHashes?.get(tag) ?: return null
        val token = securityHash.token!!
        val timestamp = securityHash.timestamp!!

        var currUrl = this
        this.setUrlQueryParameters(
            hashMapOf(
                "sec_token" to token,
                "sec_timestamp" to timestamp
            )
        ).let { updatedUrl ->
            if (updatedUrl != currUrl) {
                currUrl = updatedUrl
                return currUrl
            }
        }

        return null
    }

    /**
     * For each key, an absent parameter is appended and encoded, a differing value is rewritten,
     * and an equal value is left alone. HashMap iteration order is not defined, so appended
     * parameters may come in either order.
     */
    private fun String.setUrlQueryParameters(params: HashMap<String, String>): String {
        var currUrl = this

        for ((key: String, paramValue: String) in params) {
            val sanitizer = UrlQuerySanitizer(currUrl)
            val value = sanitizer.getValue(key)

            if (value == null) {
                currUrl = Uri.parse(currUrl)
                    .buildUpon()
                    .appendQueryParameter(key, paramValue)
                    .build()
                    .toString()

            } else if (value != paramValue) {
                // Only the parameter's own value is replaced
                val uri = Uri.parse(currUrl)
                // Works on the encoded query, so other parameters keep their exact encoding, and
                // every entry whose decoded name matches the key is replaced. For example,
                // sec_token=a becomes sec_token=b.
                val query = uri.encodedQuery.orEmpty().split("&").joinToString("&") { param ->
                    if (Uri.decode(param.substringBefore("=")) == key) "$key=${Uri.encode(paramValue)}" else param
                }
                currUrl = uri.buildUpon().encodedQuery(query).build().toString()
            }
        }

        return currUrl
    }
}
