/*
 * Hosts the survey wall: a full-screen activity that shows the WebView kept on the shared
 * TapSdkCore.webBridge under a toolbar with close, reload and rotation buttons. The toolbar and
 * WebView are styled from a TRConfiguration decoded from the launching intent. onCreate finishes
 * the activity if the bridge is missing or any setup step throws. surveyState starts as
 * CloseState: in that state close and back exit at once, and in any other state they open an
 * abandon dialog. The restoring flag is set by onSaveInstanceState and cleared in onResume; while
 * it is set, onDestroy keeps the bridge's WebView alive so the next instance can reuse it.
 */
package com.minolin.tapsdk.internal.webview

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toolbar
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.SdkMode
import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.callback.WebBridge
import com.minolin.tapsdk.internal.models.configuration.TRConfiguration
import com.minolin.tapsdk.internal.notifications.NotificationUtils
import com.minolin.tapsdk.internal.state.AbandonState
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.CloseState
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.storage.ParameterRegistry
import com.minolin.tapsdk.internal.storage.ParameterStorage
import com.minolin.tapsdk.internal.utils.DisplayUtils
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.utils.SystemUtils
import com.minolin.tapsdk.models.TRError

import kotlinx.serialization.json.Json

class TRWebViewActivity : Activity() {
    private val logTag = "TRLog_WVA"

    /**
     * Lenient decoder: keys that TRConfiguration does not declare are skipped, so a configuration
     * string with extra fields still decodes.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        encodeDefaults = false
    }

    /**
     * Assigned only when the intent carries a "configuration" extra. setupToolbar reads it, so
     * without that extra the access throws inside onCreate's try block and the activity finishes.
     */
    lateinit var config: TRConfiguration
    /**
     * Any value other than CloseState makes close and back open the abandon dialog. AbandonState
     * also makes onPause post the return notification.
     */
    var surveyState: BackButtonState? = null
    var restoring = false
    /**
     * Held as Any? and cast back to OnBackInvokedCallback only inside the API 33 check in
     * onDestroy.
     */
    private var backCallback: Any? = null
    /**
     * Starts as a no-op. onCreate replaces it with logError, or with the bridge's placement
     * callback when one exists.
     */
    var errorCallback: TRErrorCallback = TRErrorCallback { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays false for the life of this instance and is set back to true in onDestroy.
        TRWebViewActivity.isDestroyed = false

        // From API 33 back gestures reach handleBack through this registered callback. On older
        // versions onBackPressed routes to the same method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val cb = OnBackInvokedCallback { handleBack() }
            backCallback = cb
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb
            )
        }

        SystemUtils.showOverLockScreen(logTag, this)

        // Read before getOrCreateWebView runs, so a recreated instance takes the reuse path
        // instead of building a new WebView.
        if (savedInstanceState != null) {
            restoring = savedInstanceState.getBoolean("restore", false)
        }

        errorCallback = TRErrorCallback { e -> logError(e) }

        // The bridge's placementErrorCallback, when set, takes priority over the local logError.
        TapSdkCore.webBridge?.placementErrorCallback?.let { cb ->
            this.errorCallback = cb
        }

        val bridge = TapSdkCore.webBridge
        // The WebView is stored on the bridge, so without a bridge there is nothing to show and no
        // view is ever set.
        if (bridge == null) {
            finish()
            return
        }

        val toolbar = Toolbar(this)

        intent.extras?.getString("configuration")?.let { configStr ->
            config = json.decodeFromString(TRConfiguration.Companion.serializer(), configStr)
        }

        try {
            val webView = getOrCreateWebView()
            setupToolbar(toolbar, webView)

            // Each instance starts in CloseState before the state listener is attached, so a fresh
            // wall closes without asking.
            surveyState = CloseState

            val stateChangeHandler = StateChangeHandler(this)
            // The handler gets this activity. onDestroy clears the listener, so a dead instance
            // gets no more state changes.
            TapSdkCore.webBridge?.stateListener = stateChangeHandler

            applyLayoutStyle(webView)

            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }

            // The listener is attached before the views are added. From API 35 it turns system
            // insets into margins on this layout.
            applyInsetListener(layout)

            layout.addView(toolbar)
            layout.addView(webView)

            setContentView(layout)

            // A missing resource or a failed lookup counts as false, which keeps orientation
            // control on.
            val skipOrientation = runCatching { resources.getBoolean(R.bool.disable_orientation_control) }
                .getOrDefault(false)

            if (!skipOrientation && ParameterRegistry.isParameterEnabled("portrait_lock")) {
                // Posted to the WebView's message queue, so the portrait request runs after
                // onCreate returns.
                webView.post { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
            }

            // Stays SURVEY_WALL until onDestroy resets the mode to NONE.
            TapSdkCore.mode = SdkMode.SURVEY_WALL

        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                "TRWebViewActivity.onCreate",
                "Exception occurred: ",
                e,
                null
            )
            finish()
            return
        }
    }

    /**
     * Detaches the bridge's WebView from its current parent, such as a previous instance's layout.
     * A view can be added to a new layout only when it has no parent. A null parent makes the cast
     * throw, which is caught.
     */
    fun removeWebView() {
        val webView = TapSdkCore.webBridge?.surveyWebView ?: return
        try {
            (webView.parent as ViewGroup).removeView(webView)
        } catch (e: Exception) {
            // Not attached to a parent, nothing to detach.
        }
    }

    private fun getOrCreateWebView(): WebView {
        // Detaching first lets the WebView, whether reused or new, be added to this instance's
        // layout.
        removeWebView()

        if (restoring) {
            // Reuse the WebView kept from before the activity was recreated.
            restoring = false

            val webView = TapSdkCore.webBridge?.surveyWebView

            // Throws if the bridge holds no WebView; onCreate's catch then finishes the activity.
            // Its client and page interface are pointed at this instance.
            webView!!.webViewClient = TRWebViewClient(this)
            // The client and the "Android" page interface are bound to this instance, so page
            // callbacks reach the live activity and not the destroyed one.
            webView.addJavascriptInterface(WebBridge(OfferNavigationHandler(this, webView)), "Android")
            return webView
        }

        TapSdkCore.webBridge?.apply {
            // A new WebView, with JavaScript and DOM storage enabled, is stored on the bridge and
            // becomes the survey WebView.
            surveyWebView = WebView(this@TRWebViewActivity).apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                }

                addJavascriptInterface(
                    WebBridge(OfferNavigationHandler(this@TRWebViewActivity, this)),
                    "Android"
                )

                // A pending WebViewTransport message gets this new WebView placed in its transport
                // and is then sent, handing the WebView to the waiting handler. If the message has
                // no target, an error event is sent instead.
                val message = TapSdkCore.webBridge?.pendingMessage
                (message?.obj as WebView.WebViewTransport?)?.webView = this
                if (message?.target != null) {
                    message.sendToTarget()
                } else {
                    val event =
                        SdkEventDetail("WebViewTransport - Target Was Null", "TRWebViewActivity")
                    TapSdkCore.webBridge?.sendSdkEvent(event, LogLevel.ERROR, true)
                }

                webViewClient = TRWebViewClient(this@TRWebViewActivity)
            }
        }

        // Returns the bridge's WebView. If the bridge is null these assertions throw, and
        // onCreate's catch finishes the activity.
        return TapSdkCore.webBridge!!.surveyWebView!!
    }

    private fun showExitDialog(webView: WebView) {
        // All texts come from the abandon modal config; a null title or button label leaves that
        // part of the dialog out. The positive button abandons the survey and the negative button
        // only dismisses the dialog.
        AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog).apply {
            setTitle(config.navigationBar?.abandonNavItem?.abandonModal?.title)
            setMessage(config.navigationBar?.abandonNavItem?.abandonModal?.message)
            setPositiveButton(config.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ -> abandonSurvey(webView) }
            setNegativeButton(config.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { di, _ -> dismissDialog(di)}
        }.create().apply {
            show()
            // The background colour is applied after show(), once the dialog has a window.
            // Color.parseColor expects strings like "#FFFFFF".
            config.navigationBar?.let { window?.setBackgroundDrawable(ColorDrawable(Color.parseColor(it.backgroundColor))) }
        }
    }

    private fun setupToolbar(toolbar: Toolbar, webView: WebView) {
        // When the config has no navigationBar the toolbar stays empty, with no close, refresh or
        // rotation buttons.
        config.navigationBar?.let {
            toolbar.title = it.title
            toolbar.background = ColorDrawable(Color.parseColor(it.backgroundColor))
            toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_nav_close)
            toolbar.setNavigationOnClickListener { view -> closeSurveyWall(webView, view) }

            val refreshIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_refresh)
            val refreshButton = ImageButton(toolbar.context).apply {
                setImageDrawable(refreshIcon)
                setBackgroundColor(Color.TRANSPARENT)
                // Both buttons sit at the end of the toolbar. The dp margins are converted to
                // pixels and truncated: at density 2.0, 16dp becomes 32px here and 28dp becomes
                // 56px for the rotation button.
                layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END).apply {
                    marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
                }
                setOnClickListener { reloadWebView(webView, it) }
            }

            val rotationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_screen_rotation)?.apply { setTint(Color.BLACK) }

            val orientationToggleButton = ImageButton(toolbar.context).apply {
                setImageDrawable(rotationIcon)
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END).apply {
                    marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, context.resources.displayMetrics).toInt()
                }
                setOnClickListener { toggleOrientation(it) }
                // This id lets onConfigurationChanged find the button again.
                id = R.id.orientation_toggle
            }

            toolbar.addView(refreshButton)
            toolbar.addView(orientationToggleButton)

            val skipOrientation = runCatching { resources.getBoolean(R.bool.disable_orientation_control) }
                .getOrDefault(false)

            if (skipOrientation) {
                // With orientation control disabled by the resource flag, the button is created
                // but hidden.
                orientationToggleButton.visibility = View.GONE
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun abandonSurvey(webView: WebView) {
        TapSdkCore.webBridge?.let {
            val webViewUrlLoader = WebViewUrlLoader(webView)
            // Runs the page's abandonSurvey() through the bridge, passing a WebViewUrlLoader built
            // on this WebView.
            it.evaluateJs("abandonSurvey()", webViewUrlLoader)
        }
    }


    private fun closeSurveyWall(webView: WebView, view: View) {
        val bridge = TapSdkCore.webBridge
        // With no survey in progress, the page's closeSurveyWall() script runs. Otherwise the user
        // is asked to confirm abandoning the survey first.
        if (surveyState == CloseState) {
            bridge?.let {
                it.evaluateJs("closeSurveyWall()")
            }
        } else {
            showExitDialog(webView)
        }
    }

    private fun reloadWebView(webView: WebView, view: View) {
        // When loadUrlWithToken returns null, the page is simply reloaded.
        SecureUrlLoader.loadUrlWithToken(webView, webView.url) ?: webView.reload()
    }

    private fun toggleOrientation(view: View) {
        // When DisplayUtils.isOrientationControlDisabled is true, the toggle does nothing.
        if (DisplayUtils.isOrientationControlDisabled(this)) return
        // A portrait screen requests landscape. Any other orientation, including square or
        // undefined, requests portrait.
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun handleBack() {
        // Back finishes the activity only in CloseState. In any other state the abandon dialog
        // opens, or nothing happens if the bridge has no WebView.
        if (surveyState == CloseState) {
            finish()
        } else {
            TapSdkCore.webBridge?.surveyWebView?.let {
                showExitDialog(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TRWebViewActivity.isDestroyed = true

        // Removes any notification that still points back to the survey.
        NotificationUtils.cancelSurveyNotification(this)

        // The wall's close script runs only when no survey is in progress, and not when the wall
        // is recreated.
        if (surveyState == CloseState && !restoring) {
            TapSdkCore.webBridge?.let {
                it.evaluateJs("closeSurveyWall()")
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            runCatching {
                if (backCallback != null) {
                    onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backCallback as OnBackInvokedCallback)
                }
            }
        }

        // Detaches the WebView so it is not left inside this destroyed layout, whether it is kept
        // or destroyed next.
        removeWebView()

        if (!restoring) {
            TapSdkCore.webBridge?.surveyWebView?.let {
                try {
                    it.destroy()
                } catch (
                    e: Exception
                ) {
                    // Destroy failures are ignored.
                }
            }
            // The bridge drops its reference, so onResume in a later instance finds no WebView and
            // finishes.
            TapSdkCore.webBridge?.surveyWebView = null
        }

        TapSdkCore.webBridge?.stateListener = null
        // Clears the bridge's listener, pending message and mode, so nothing left over reaches a
        // later instance.
        TapSdkCore.webBridge?.pendingMessage = null

        TapSdkCore.mode = SdkMode.NONE
    }

    /**
     * Records whether the display has a cutout. From API 35 it also turns the system window insets
     * into margins; for example, a 63px top inset becomes a 63px topMargin. It returns the insets
     * with the system window part consumed.
     */
    fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runCatching {
                // Stores whether there is a display cutout; a failure while saving is swallowed.
                ParameterStorage.setHasNotch(this, windowInsets.displayCutout != null)
            }
        }

        // From API 35 the layout's margins are set to the system window insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val insets = windowInsets.systemWindowInsets

            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = insets.top
            params.leftMargin = insets.left
            params.bottomMargin = insets.bottom
            params.rightMargin = insets.right
            view.layoutParams = params
        }

        return windowInsets.consumeSystemWindowInsets()
    }

    private fun applyLayoutStyle(webView: WebView) {
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        // The vertical scrollbar stays on only when the configured scrolling value is exactly 1; a
        // missing value counts as 0. The horizontal scrollbar stays on.
        webView.isVerticalScrollBarEnabled = (config.webview?.scrolling ?: 0) == 1

        // Frame values are multiplied by the system density. For example, at density 2.0 a width
        // of 300 becomes 600px. A missing width or height becomes MATCH_PARENT and a missing x or
        // y becomes a 0 margin.
        val scale = Resources.getSystem().displayMetrics.density

        val layoutParams = RelativeLayout.LayoutParams(
            config.webview?.frame?.width?.let { (it.toFloat() * scale).toInt() } ?: ViewGroup.LayoutParams.MATCH_PARENT,
            config.webview?.frame?.height?.let { (it.toFloat() * scale).toInt() } ?: ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = config.webview?.frame?.x?.let { (it.toFloat() * scale).toInt() } ?: 0
            topMargin = config.webview?.frame?.y?.let { (it.toFloat() * scale).toInt() } ?: 0
        }
        webView.layoutParams = layoutParams

        config.webview?.layer?.let { background ->
            val shape = GradientDrawable().apply {
                // The corner radius is applied as given, without density scaling.
                background.cornerRadius?.let { setCornerRadius(it.toFloat()) }
            }
            webView.background = shape
        }
    }

    private fun applyInsetListener(layout: LinearLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(layout) { view, windowInsets ->
            applyWindowInsets(view, windowInsets)
        }
    }

    private fun logError(e: TRError) {
        // Errors are not surfaced from here.
    }

    override fun onBackPressed() {
        // Used before API 33; newer versions go through the callback registered in onCreate.
        handleBack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        // Posts a notification only while a survey is in the AbandonState, the
        // "active_survey_notification" parameter is enabled, and the notification permission is
        // not denied.
        if (surveyState == AbandonState) {
            if (ParameterRegistry.isParameterEnabled("active_survey_notification")) {
                try {
                    NotificationManagerCompat.from(this)
                    if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_DENIED) {
                        NotificationUtils.createNotificationChannel(this)
                        // Tapping the notification brings this activity back to the front.
                        val returnIntent = Intent(this, TRWebViewActivity::class.java)
                        // SINGLE_TOP lets an instance already on top receive the intent instead of
                        // a new instance being stacked. FLAG_IMMUTABLE sets the mutability that
                        // PendingIntent requires on newer Android versions.
                        returnIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        val pendingIntent = PendingIntent.getActivity(this, 0, returnIntent, PendingIntent.FLAG_IMMUTABLE)
                        val builder = NotificationCompat.Builder(this, "com.minolin.tapsdk.offers_notification_channel_id")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle("Survey In-progress..")
                            .setContentText("Tap here to return!")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                        // The fixed id means repeated pauses replace the same notification rather
                        // than adding new ones.
                        NotificationManagerCompat.from(this).notify(3187027, builder.build())
                    }
                } catch (e: Throwable) {
                    // Notification failures are ignored.
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Back in front, so a state saved on the way to the background no longer keeps the WebView.
        restoring = false
        // Coming back with no WebView on the bridge leaves nothing to show, so the activity
        // finishes.
        if (TapSdkCore.webBridge?.surveyWebView == null) {
            finish()
            return
        }
        NotificationUtils.cancelSurveyNotification(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        runCatching {
            // Re-checks DisplayUtils after each configuration change and shows or hides the
            // rotation button to match. runCatching swallows lookup failures.
            val orientationToggleButton = findViewById<View>(R.id.orientation_toggle)

            if (DisplayUtils.isOrientationControlDisabled(this)) {
                orientationToggleButton?.visibility = View.GONE
            } else {
                orientationToggleButton?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Marks the instance as being recreated, until it resumes, so onDestroy keeps the bridge's
     * WebView alive and the next onCreate reuses it instead of building a new one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("restore", true)
        restoring = true
    }

    companion object {
        /**
         * Exposed as a static field for Java callers. It is true whenever no instance is between
         * onCreate and onDestroy.
         */
        @JvmField
        var isDestroyed: Boolean = true
    }
}
