/*
 * Shows web content in a floating Dialog over an otherwise empty full-screen activity, sized and
 * placed from portrait and landscape configurations passed as JSON intent extras. onCreate decodes
 * both configurations, picks one by comparing display height and width, and createDialog gets a
 * WebView, attaches it and hands off to applyDialogLayout, which sets the window attributes and
 * shows the dialog. The bridge's contentWebView is shared state: initWebView creates or reuses it,
 * detachWebView frees it from its old parent, and onDestroy destroys it unless the activity is
 * being recreated. The restoreState flag, set by onSaveInstanceState, picks that path and chooses
 * between dismissing and cancelling the dialog. Cancelling, closing with the back key and a
 * missing configuration all run the closeDialog() script on the bridge.
 */
package com.minolin.tapsdk.internal.webview

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.SdkMode
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.configuration.TRConfiguration
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.CloseState
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.utils.SystemUtils
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.TapErrorCodes
import kotlinx.serialization.json.Json

internal class TRDialogActivity : Activity() {

    /**
     * Assigned in createDialog, so dismissAndFinish, onDestroy and onConfigurationChanged check
     * isInitialized or reach it only after onCreate has run.
     */
    private lateinit var dialog: Dialog

    /**
     * Starts as CloseState; AbandonState, which the page may set through ActivityStateObserver,
     * makes the back key show the abandon alert instead of closing.
     */
    internal lateinit var backButtonState: BackButtonState

    /**
     * Stay null when the matching extra is absent, and are cleared by the cancel listener; a null
     * one at rotation ends the activity with an error.
     */
    private var portraitConfig: TRConfiguration? = null
    private var landscapeConfig: TRConfiguration? = null
    /**
     * Taken from each configuration's frame y and passed to DialogSizeHelper.adjustDialogSize.
     */
    private var portraitFrameY: Float = 0f
    private var landscapeFrameY: Float = 0f
    /**
     * True after a saved-state round trip; makes initWebView reuse the content WebView and
     * onDestroy keep it alive.
     */
    private var restoreState = false
    /**
     * Stays -1 in this class; any other value would give bottom gravity and this raw pixel height
     * after a rotation.
     */
    internal var heightOverride = -1

    /**
     * Lenient and ignoring unknown keys, so configuration JSON with extra fields still decodes.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        prettyPrint = false
        encodeDefaults = true
    }

    /**
     * A no-op until onCreate finds the bridge's placement error callback.
     */
    private var errorCallback = TRErrorCallback {
    }

    internal var animateResize = true
    @JvmField
    internal var redirectScript: String = ""

    internal companion object {
        private const val DEFAULT_INT = 0

        /**
         * Null in, null out; toInt truncates, so 10.5dp at density 2.75 is 28.875, giving 28 px.
         */
        internal fun dpToPx(dp: Float?): Int?{
             val density = Resources.getSystem().displayMetrics.density
             return dp?.times(density)?.toInt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            SystemUtils.showOverLockScreen("TRLog_DA", this)

            // Only a recreated activity has a bundle, so a fresh launch keeps restoreState false.
            savedInstanceState?.let {
                restoreState = it.getBoolean("restore", false)
            }

            errorCallback = TRErrorCallback {
            }

            TapSdkCore.webBridge?.placementErrorCallback?.let {
                errorCallback = it
            }

            // A decode failure throws into the catch below, which logs and finishes.
            intent.extras?.getString("portraitConfiguration")?.let {
                portraitConfig = json.decodeFromString(TRConfiguration.Companion.serializer(), it)
            }
            intent.extras?.getString("landscapeConfiguration")?.let {
                landscapeConfig = json.decodeFromString(TRConfiguration.Companion.serializer(), it)
            }

            portraitFrameY = (portraitConfig?.webview?.frame?.y ?: 0f)
            landscapeFrameY = (landscapeConfig?.webview?.frame?.y ?: 0f)

            // A square display counts as portrait; 1080x2400 is portrait, 2400x1080 landscape.
            val isPortrait = Resources.getSystem().displayMetrics.let { displayMetrics ->
                displayMetrics.heightPixels >= displayMetrics.widthPixels
            }

            createDialog(
                errorCallback,
                if (isPortrait) portraitConfig else landscapeConfig
            )

            // Empty full-screen root that receives touches falling outside the dialog.
            val customView = FrameLayout(this)

            customView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setContentView(customView)
            // Touches outside the dialog only finish the activity after a short delay
            customView.postDelayed({ installTouchDismiss(customView) }, 2000L)
            // Set only once setup succeeded; onDestroy resets it to NONE.
            TapSdkCore.mode = SdkMode.INTERSTITIAL
        } catch (e: Throwable) {
            ErrorReporter.logEvent("TRDialogActivity.onCreate", "Exception occurred: ",e)
            dismissAndFinish()
        }

    }

    /**
     * Builds the dialog content before layout; if that throws, it returns without showing
     * anything.
     */
    private fun createDialog(errorCallback: TRErrorCallback, configuration: TRConfiguration?) {
        dialog = Dialog(this)
        try {
            val webView = initWebView()
            backButtonState = CloseState
            // The bridge reports state changes to this observer, which holds the activity and
            // dialog.
            val stateObserver = ActivityStateObserver(this, dialog)
            TapSdkCore.webBridge?.stateListener = stateObserver
            attachKeyListener(dialog, configuration)
            dialog.addContentView(webView, configureWebView(webView, configuration))
        } catch (e: Throwable) {
            ErrorReporter.logEvent("TRDialogActivity.createDialog", "Exception occurred: ", e)
            dismissAndFinish()
            return
        }
        // With isOrientationChanged false a null configuration returns silently here, leaving the
        // error to the null branch below.
        applyDialogLayout(dialog, configuration, errorCallback, false)
        // Only the value 1 lets outside touches cancel the dialog; null or any other value does
        // not.
        when (configuration?.view?.allowsTouchPassthrough) {
            1 -> dialog.setCanceledOnTouchOutside(true)
            else -> dialog.setCanceledOnTouchOutside(false)
        }
        // Clearing both configurations makes a later rotation take applyDialogLayout's null path
        // and finish.
        dialog.setOnCancelListener {
            TapSdkCore.webBridge?.evaluateJs("closeDialog()")
            portraitConfig = null
            landscapeConfig = null
        }
        // No configuration for the current orientation: report MISSING_ATTRIBUTE and close.
        when (configuration) {
            null -> {
                TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                errorCallback.onMinoLinDidError(TRError(
                    TapErrorCodes.MISSING_ATTRIBUTE.code,
                    TapErrorCodes.MISSING_ATTRIBUTE.errorMessage)
                )
                dismissAndFinish()
            }
            else -> {
                val window = dialog.window
                window?.apply {
                    setWindowAnimations(R.style.dialog_fade_in)
                    // The same dim goes on the dialog window and the activity window; a missing
                    // value means no dimming.
                    val value = configuration.view?.alpha ?: 0f
                    setDimAmount(value)
                    this@TRDialogActivity.window.setDimAmount(value)
                }
            }
        }
    }

    /**
     * Returns MATCH_PARENT params that createDialog passes to addContentView. A scrollable value
     * of 1 keeps the vertical scroll bar; anything else, null included, hides it.
     */
    private fun configureWebView(webView: WebView, configuration: TRConfiguration?): ViewGroup.LayoutParams? {
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        when (configuration?.webview?.scrolling) {
            1 -> webView.isVerticalScrollBarEnabled = true
            else -> webView.isVerticalScrollBarEnabled = false
        }
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val touchListener = View.OnTouchListener { view, event ->
            onWebViewTouch(view, event)
        }
        webView.setOnTouchListener(touchListener)
        return webView.layoutParams
    }

    /**
     * Called once at creation with isOrientationChanged false and on each rotation with true.
     */
    private fun applyDialogLayout(
        dialog: Dialog,
        configuration: TRConfiguration?,
        errorCallback: TRErrorCallback,
        isOrientationChanged: Boolean
    ) {
        when (configuration) {
            null -> {
                // At creation the caller reports a null configuration, so the error is raised here
                // only on rotation.
                if (isOrientationChanged) {
                    TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                    errorCallback.onMinoLinDidError(TRError(
                        TapErrorCodes.MISSING_ATTRIBUTE.code,
                        TapErrorCodes.MISSING_ATTRIBUTE.errorMessage)
                    )
                    dismissAndFinish()
                }
                return
            }
        }

        val frame = configuration.webview?.frame

        val dialogWindow = dialog.window
        // Copies the current attributes so only the fields set below change.
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(dialogWindow?.attributes)
            windowAnimations = R.style.dialog_fade_out
            // With TOP or START gravity, x and y below act as offsets from the top-left corner.
            gravity = when {
                heightOverride != -1 && isOrientationChanged -> Gravity.BOTTOM or Gravity.START
                else -> Gravity.TOP or Gravity.START
            }
        }
        // Runs with the frame before its width and height are read below.
        frame?.apply {
            DialogSizeHelper.adjustDialogSize(this@TRDialogActivity, this, configuration.webview?.layer,
                portraitFrameY,
                landscapeFrameY
            )
        }
        // A missing width or height reports MISSING_ATTRIBUTE and returns before the dialog is
        // shown.
        val width = dpToPx(frame?.width)
        when (width){
            null -> {
                errorCallback.onMinoLinDidError(TRError(
                    TapErrorCodes.MISSING_ATTRIBUTE.code,
                    TapErrorCodes.MISSING_ATTRIBUTE.errorMessage))
                return
            }
            else -> layoutParams.width = width
        }

        val height =  dpToPx(frame?.height)
        when (height) {
            null -> {
                errorCallback.onMinoLinDidError(TRError(
                    TapErrorCodes.MISSING_ATTRIBUTE.code,
                    TapErrorCodes.MISSING_ATTRIBUTE.errorMessage))
                return
            }
            else -> {
                // With heightOverride -1 the frame height is used; with 600 on rotation, 600 px is
                // used as is, without dp conversion.
                val value = when (heightOverride) {
                    -1 -> height
                    else -> when (isOrientationChanged) {
                        true -> heightOverride
                        else -> height
                    }
                }
                layoutParams.height = value
                // A missing x or y falls back to 0.
                layoutParams.x = dpToPx(frame?.x)?:DEFAULT_INT
                layoutParams.y = dpToPx(frame?.y)?:DEFAULT_INT
            }
        }
        when (dialogWindow){
            null -> {}
            else -> {
                dialogWindow.attributes = layoutParams
                // Eight radii cover the x and y radius of all four corners, rounding each by 20 px
                // on a transparent fill.
                dialogWindow.setBackgroundDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii =
                        FloatArray(8) { 20f }
                    setColor(Color.TRANSPARENT)
                })
            }
        }
        // Shows on every call, so a rotation re-shows the dialog, including after the API 33
        // dismissal.
        dialog.show()
    }

    /**
     * Re-measures orientation and reapplies the matching configuration in rotation mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPortrait = Resources.getSystem().displayMetrics.let { displayMetrics ->
            displayMetrics.heightPixels >= displayMetrics.widthPixels
        }
        when {
            isPortrait -> applyDialogLayout(dialog, portraitConfig, errorCallback, true)
            else -> {
                // Only on API 33 is the dialog dismissed before the landscape layout shows it
                // again.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU){
                    if (this::dialog.isInitialized && dialog.isShowing) dialog.dismiss()
                }
                applyDialogLayout(dialog, landscapeConfig, errorCallback, true)
            }
        }
    }

    /**
     * Makes onDestroy dismiss rather than cancel, so closeDialog() is not run and the
     * configurations and content WebView survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("restore", true)
        restoreState = true
    }

    override fun onResume() {
        super.onResume()

        // Turns off the open animation so the dialog appears without an activity transition.
        when{
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_OPEN,
                    0,
                    0,
                    0
                )
            else -> @Suppress("DEPRECATION") overridePendingTransition(0, 0)
        }
        // Without a content WebView there is nothing to show, so the activity finishes.
        when (TapSdkCore.webBridge?.contentWebView){
            null -> {
                finish()
            }
        }

    }
    override fun onPause() {
        super.onPause()

        when{
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    0,
                    0,
                    0
                )
            else -> @Suppress("DEPRECATION") overridePendingTransition(0, 0)
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        // Cancel fires the cancel listener and its closeDialog() script; dismiss does not.
        if (::dialog.isInitialized && dialog.isShowing) {
            if (restoreState) {
                dialog.dismiss()
            } else {
                dialog.cancel()
            }
        }
        // Detached so the view can join a recreated dialog or be destroyed without a parent.
        detachWebView()
        if (!restoreState) {
            TapSdkCore.webBridge?.contentWebView?.let {
                try {
                    // Errors from destroy are ignored; the reference is cleared either way.
                    it.destroy()
                } catch (e: Exception) {
                }
            }
            TapSdkCore.webBridge?.contentWebView = null
        }
        // The bridge keeps no observer of this destroyed activity and its dialog.
        TapSdkCore.webBridge?.stateListener = null
        TapSdkCore.mode = SdkMode.NONE
    }
    private fun detachWebView() {
        // A null parent makes the cast throw, which is swallowed.
        TapSdkCore.webBridge?.contentWebView?.let { webView ->
            try {
                (webView.parent as ViewGroup).removeView(webView)
            } catch (e: Exception) {
            }
        }
    }
    private fun initWebView(): WebView {
        // A View can have only one parent, so it is detached before being added again.
        detachWebView()
        when (restoreState){
            true -> {
                // Clearing the flag means only the first createDialog after a restore reuses the
                // view; the !! throws into createDialog's catch when none exists.
                restoreState = false
                return TapSdkCore.webBridge?.contentWebView!!
            }
            else-> {
                // This follows WebView's multiple-window flow: the message's obj is a
                // WebView.WebViewTransport, and setting its webView then sending the message hands
                // the new view to the opener.
                val webViewMessage = TapSdkCore.webBridge?.pendingMessage
                // Logs and finishes but still builds a WebView so a value can be returned.
                if (webViewMessage == null || webViewMessage.obj == null) {
                    ErrorReporter.logEvent("TRDialogActivity.initWebView", "webViewMessage or its object is null")
                    dismissAndFinish()
                }
                TapSdkCore.webBridge?.also { bridge ->
                    val newWebView = WebView(this).apply {
                        with(settings) {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                        }
                        // Transparent so the dialog's rounded transparent background shows
                        // through.
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                    webViewMessage?.obj?.let {
                        try {
                            (it as WebView.WebViewTransport).webView = newWebView
                            webViewMessage?.sendToTarget()
                        } catch (t: Throwable) {
                            ErrorReporter.logEvent(
                                "TRDialogActivity.initWebView",
                                "webView transport failed",
                                t
                            )
                            dismissAndFinish()
                        }

                    }
                    newWebView.webViewClient = TRDialogWebViewClient(this)
                    // Stored on the bridge so restores, onResume and onDestroy find the same
                    // instance.
                    bridge.contentWebView = newWebView
                }
                return TapSdkCore.webBridge?.contentWebView!!
            }
        }
    }

    /**
     * Cancels only a showing dialog, so closeDialog() runs through the cancel listener once;
     * finish happens regardless.
     */
    fun dismissAndFinish() {
        if (::dialog.isInitialized && dialog.isShowing) dialog.cancel()
        finish()
    }

    private fun attachKeyListener(dialog: Dialog, configuration: TRConfiguration?) {
        dialog.setOnKeyListener { _, keyCode, event -> onBackKey(keyCode, event, configuration) }
    }

    private fun onBackKey(
        keyCode: Int,
        event: KeyEvent,
        configuration: TRConfiguration?
    ): Boolean {
        // Consumes only the back key's release; the press and other keys return false for default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // In the close state the activity ends and the page is told to close; otherwise the user
            // must confirm abandoning.
            when (backButtonState) {
                CloseState -> {
                    dismissAndFinish()
                    TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                }
                else -> showFallbackAlert(configuration)
            }
            return true
        }
        return false
    }

    private fun onWebViewTouch(view: View, event: MotionEvent): Boolean {
        // On each press the bridge checks whether the app is active, with a handler holding this
        // view and activity; returning false lets the WebView still handle the touch.
        if (event.action == MotionEvent.ACTION_DOWN) {
            TapSdkCore.webBridge?.let { bridge ->
                bridge.checkAppActive(ActivityTouchReviveHandler(view, this, bridge))
            }
            return false
        }
        return false
    }

    private fun installTouchDismiss(root: FrameLayout) {
        // The delayed post may run after destruction, hence the check; the listener removes itself
        // so finish runs once.
        if (!isDestroyed) {
            root.setOnTouchListener { _, _ ->
                root.setOnTouchListener(null)
                finish()
                false
            }
        }
    }

    /**
     * Texts come from the navBar abandon item; the positive button only runs abandonSurvey(), the
     * negative one closes the activity.
     */
    private fun showFallbackAlert(configuration: TRConfiguration?) {
        val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog)
        builder.setTitle(configuration?.navigationBar?.abandonNavItem?.title)
        builder.setMessage(configuration?.navigationBar?.abandonNavItem?.abandonModal?.message)
        builder.setPositiveButton(configuration?.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ ->
            TapSdkCore.webBridge?.evaluateJs("abandonSurvey()")
        }
        builder.setNegativeButton(configuration?.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { _, _ -> dismissAndFinish() }
        val alert = builder.create()
        alert.show()
        configuration?.navigationBar?.let {
            try {
                // Set after show because the alert window exists then; an unparsable colour throws
                // and is caught.
                alert.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor(it.backgroundColor)))
            } catch (e: Exception) {
                // An invalid colour keeps the default background
            }

        }
    }

}
