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
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.ClearPendingRequestTask
import com.minolin.tapsdk.internal.SdkMode
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.configuration.TRConfiguration
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.CloseState
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.TapErrorCodes
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the bridge's shared web view in a dialog tied to the host activity's lifecycle. The web
 * view lives in TapSdkCore.webBridge, so it can outlive this dialog across a restore.
 */
internal class NonActivityDialog(
    private val onDismiss: ClearPendingRequestTask,
) {
    private lateinit var dialog: Dialog
    internal lateinit var backButtonState: BackButtonState
    internal var portraitConfig: TRConfiguration? = null
    internal var landscapeConfig: TRConfiguration? = null
    internal var insetSize = 0f
    internal var restoring = false
    /**
     * Weak so this object does not keep a destroyed activity reachable; getActivity() returns null
     * once it is collected.
     */
    internal var activityRef: WeakReference<Activity>? = null
    /**
     * -1 means no saved height; showDialog then takes the height from the insets.
     */
    internal var savedHeight: Int = -1
    /**
     * No-op until onActivityCreate installs a callback, so errors before then are dropped.
     */
    private var errorCallback: TRErrorCallback = TRErrorCallback { }
    internal var animateResize = true
    @JvmField
    internal var redirectScript = ""

    fun getActivity(): Activity? = activityRef?.get()

    /**
     * Prepares the web view for the dialog: scroll bars, full size layout and the touch listener.
     */
    private fun applyWebViewLayout(webView: WebView, configuration: TRConfiguration?): ViewGroup.LayoutParams? {
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        webView.isVerticalScrollBarEnabled = configuration?.webview?.scrolling == 1

        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // on touch down, hand the touched view to the web bridge
        webView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                TapSdkCore.webBridge?.let { bridge ->
                    bridge.checkAppActive(DialogTouchReviveHandler(view, this, bridge))
                }
            }
            // Returning false lets the WebView still receive the touch after the bridge is
            // notified.
            false
        }

        return webView.layoutParams
    }

    /**
     * Called when the host activity is destroyed; closes the dialog and releases the web view
     * unless the dialog is being restored.
     *
     * @param activity: the activity being destroyed
     */
    fun onActivityDestroy(activity: Activity) {
        // Only the activity stored in activityRef tears the dialog down and resets the state;
        // other activities leave both alone.
        if (getActivity().let { it != null && it != activity }) return
        getActivity()?.takeIf { it == activity }?.let {
            if (::dialog.isInitialized && dialog.isShowing) {
                // dismiss() skips the cancel listener, so a restore keeps both configs and no
                // closeDialog() reaches the page. cancel() runs that listener.
                if (restoring) {
                    dialog.dismiss()
                } else {
                    dialog.cancel()
                }
            }
            removeWebView()

            // On a restore the web view is kept so createWebView can reuse it; otherwise it is
            // destroyed and the pending request cleared.
            if (!restoring) {
                TapSdkCore.webBridge?.contentWebView?.let { webView ->
                    try {
                        webView.destroy()
                    } catch (ex: Exception) {
                        // Destroy failures are ignored.
                    }
                }
                TapSdkCore.webBridge?.contentWebView = null
                onDismiss.invoke()
            }
        }
        // Runs for the stored activity, or when none is stored any more.
        TapSdkCore.mode = SdkMode.NONE   //resets state machine
        TapSdkCore.webViewDialog = null
    }

    /**
     * Called when the host activity is created; stores the activity and creates the dialog
     * for the current orientation.
     *
     * @param activity - The activity in focus
     * @param savedInstanceState - The app bundle
     */
    fun onActivityCreate(activity: Activity, savedInstanceState: Bundle?) {
        try {
            getActivity()?.let {
                // A different activity is ignored unless its bundle carries "restore", so an
                // unrelated activity cannot take over the dialog.
                if (it != activity && savedInstanceState?.containsKey("restore") != true) {
                    return
                }
            }

            activityRef = WeakReference(activity)

            // With a null bundle, restoring keeps its previous value.
            savedInstanceState?.let {
                restoring = it.getBoolean("restore", false)
            }

            errorCallback = TRErrorCallback { err -> Objects.toString(err) }

            // A placement-specific callback, if the bridge has one, replaces the default.
            TapSdkCore.webBridge?.placementErrorCallback?.let {
                errorCallback = it
            }

            getActivity()?.apply {
                // A square display counts as portrait. Uses whole-display metrics, not the
                // activity's window size.
                createDialog(errorCallback, if (Resources.getSystem().displayMetrics.heightPixels >= Resources.getSystem().displayMetrics.widthPixels) portraitConfig else landscapeConfig)
            }
            TapSdkCore.mode = SdkMode.INTERSTITIAL

        } catch (ex: Throwable) {
            ErrorReporter.logEvent("TRDialogNonActivity.onCreate", "Exception occurred: ", ex, null)
            dismissDialog()
        }
    }

    /**
     * Registers the listener for the hardware back button: closes the dialog in the close state,
     * otherwise shows a confirmation alert.
     */
    private fun setKeyListener(dialog: Dialog, configuration: TRConfiguration?) {
        dialog.setOnKeyListener { _, code, event ->
            if (code == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                when (backButtonState) {
                    CloseState -> {
                        dismissDialog()
                        TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                    }
                    else -> showAlertDialog(configuration)
                }
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * Presents the dialog with the insets of the given configuration.
     * If the configuration or its insets are missing, the error callback is triggered.
     *
     * @param callback - The provided platform callback to notify the game
     * @param configuration - The configuration for the current orientation (portrait or landscape)
     */
    private fun showDialog(dialog: Dialog, configuration: TRConfiguration?, callback: TRErrorCallback, isRotating: Boolean) {
        if (configuration == null) {
            // With no config, only a rotation reports the error here; createDialog runs its own
            // null check after calling this.
            if (isRotating) {
                TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                val err = TapErrorCodes.MISSING_ATTRIBUTE
                callback.onMinoLinDidError(TRError(err.code, err.errorMessage))
                dismissDialog()
            }
            return
        }

        val inset = configuration.webview?.frame
        val myWindow = dialog.window
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(myWindow?.attributes)

        wmlp.windowAnimations = R.style.bottom_of_screen
        // A rotation with a saved height anchors the dialog to the bottom; otherwise it sits at
        // the top-left offset by x and y.
        wmlp.gravity = if (savedHeight != -1 && isRotating) Gravity.BOTTOM or Gravity.START else Gravity.TOP or Gravity.START
        val activity = getActivity()
        if (activity != null && inset != null) {
            DialogSizeHelper.adjustDialogSize(activity, inset, configuration.webview?.layer, insetSize, insetSize)
        }

        when {
            inset?.width != null -> {
                // Width is non-null here, so toPixels cannot return null.
                wmlp.width = toPixels(inset.width)!!
                if (inset.height != null) {
                    wmlp.height = if (savedHeight == -1 || !isRotating) {
                        toPixels(inset.height)!!
                    } else {
                        savedHeight
                    }

                    // Missing offsets fall back to 0, the window's top-left corner.
                    wmlp.x = toPixels(inset.x) ?: 0
                    wmlp.y = toPixels(inset.y) ?: 0

                    myWindow?.apply {
                        attributes = wmlp
                        val drawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            // Eight values are x and y radii for four corners, all 20 px.
                            cornerRadii = FloatArray(8) { 20f }
                            setColor(Color.TRANSPARENT)
                        }

                        setBackgroundDrawable(drawable)
                    }
                    // The dialog is shown only when both width and height are present; otherwise
                    // only the error callback fires.
                    dialog.show()
                } else {
                    val err = TapErrorCodes.MISSING_ATTRIBUTE
                    callback.onMinoLinDidError(TRError(err.code, err.errorMessage))
                }
            }
            else -> {
                val err = TapErrorCodes.MISSING_ATTRIBUTE
                callback.onMinoLinDidError(TRError(err.code, err.errorMessage))
            }
        }

    }

    /**
     * Dismisses the dialog and shows it again with the configuration for the new orientation.
     */
    internal fun onConfigurationChanged(newConfig: Configuration) {
        // dismiss() rather than cancel() keeps the cancel listener from clearing the configs
        // before they are reused below.
        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }

        getActivity()?.let {

            if (Resources.getSystem().displayMetrics.heightPixels >= Resources.getSystem().displayMetrics.widthPixels) {
                showDialog(dialog, portraitConfig, errorCallback, true)
            } else {

                // on API 33 make sure the dialog is dismissed before showing it in landscape
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && ::dialog.isInitialized && dialog.isShowing) {
                    dialog.dismiss()
                }

                showDialog(dialog, landscapeConfig, errorCallback, true)
            }
        }
    }


    /**
     * Creates the dialog, loads the web view into it and shows it.
     */
    internal fun createDialog(callback: TRErrorCallback, configuration: TRConfiguration?) {
        getActivity()?.let {

            //construct the webview dialog
            try {
                dialog = Dialog(it)

                val webView = this.createWebView()
                // Back starts in CloseState, so it closes the dialog directly instead of asking.
                backButtonState = CloseState

                val stateListener = DialogStateObserver(this, dialog)
                TapSdkCore.webBridge?.stateListener = stateListener

                setKeyListener(dialog, configuration)
                dialog.addContentView(webView, applyWebViewLayout(webView, configuration))

            } catch (ex: Throwable) {
                ErrorReporter.logEvent("TRDialogNonActivity.createDialog", "Exception occurred: ", ex, null)
                dismissDialog()
                return
            }

            // Shown before the listeners below are attached; with a null config nothing is shown
            // and the null-configuration block below reports the error.
            showDialog(dialog, configuration, callback, false)
            dialog.let { shownDialog ->
                if (configuration?.view?.allowsTouchPassthrough == 1) {
                    shownDialog.setCanceledOnTouchOutside(true)
                } else {
                    shownDialog.setCanceledOnTouchOutside(false)
                }

                // Clearing the configs makes a later rotation hit the null-config path, which
                // reports an error and dismisses.
                shownDialog.setOnCancelListener {
                    TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                    portraitConfig = null
                    landscapeConfig = null
                }
            }

            if (configuration == null) {
                TapSdkCore.webBridge?.evaluateJs("closeDialog()")
                val err = TapErrorCodes.MISSING_ATTRIBUTE
                callback.onMinoLinDidError(TRError(err.code, err.errorMessage))
                dismissDialog()

                return
            }

            dialog.window?.let { window ->
                window.setWindowAnimations(R.style.alpha_to_zero)
                // A missing dimAmount gives 0, no dimming behind the dialog.
                window.setDimAmount(configuration.view?.alpha ?: 0f)
            }
        }
    }

    /**
     * Shows a confirmation alert when the back button is pressed while the dialog is visible.
     */
    private fun showAlertDialog(configuration: TRConfiguration?) {
        getActivity()?.let {
            val builder = AlertDialog.Builder(it, android.R.style.Theme_Material_Light_Dialog)
            builder.setTitle(configuration?.navigationBar?.abandonNavItem?.title)
            builder.setMessage(configuration?.navigationBar?.abandonNavItem?.abandonModal?.message)
            builder.setPositiveButton(configuration?.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ ->
                TapSdkCore.webBridge?.evaluateJs("abandonSurvey()")
            }
            builder.setNegativeButton(configuration?.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { _, _ ->
                dismissDialog()
            }
            val alert = builder.create()
            alert.show()
            configuration?.navigationBar?.let { navigationBar ->
                try {
                    // If the color string cannot be parsed, the alert keeps its theme background.
                    alert.window?.apply { setBackgroundDrawable(ColorDrawable(Color.parseColor(navigationBar.backgroundColor))) }
                } catch (ex: Exception) {
                }

            }
        }
    }


    /**
     * Cancels the dialog and removes the web view on the main thread.
     */
    fun dismissDialog() {
        if (::dialog.isInitialized && dialog.isShowing) {
            // cancel() also runs the cancel listener, so the page receives closeDialog().
            dialog.cancel()
        }

        // View removal is posted to the main thread so this may be called from any thread.
        CoroutineScope(Dispatchers.Main).launch {
            removeWebView()
        }
    }

    /**
     * Creates the web view that is shown in the dialog, or reuses the existing one when restoring.
     */
    internal fun createWebView(): WebView {
        // A view can have only one parent, so the shared web view is detached before it is added
        // to a new dialog.
        removeWebView()

        if (restoring) {
            // Cleared so only the first dialog after a restore reuses the old view.
            restoring = false
            // Throws NullPointerException if the bridge or its web view is missing.
            return TapSdkCore.webBridge?.contentWebView!!  //reuse the same object on configuration change
        }

        val webViewMessage = TapSdkCore.webBridge?.pendingMessage
        // The error is reported but a web view is still created, and it is not handed to any
        // requester. The dialog is dismissed once createDialog has shown it.
        if (webViewMessage?.obj == null) {
            ErrorReporter.logEvent("TRDialogNonActivity.initWebView", "webViewMessage or its object is null", null)
            CoroutineScope(Dispatchers.Main).launch { dismissDialog() }
        }

        getActivity()?.let { activity ->

            TapSdkCore.webBridge?.let { bridge ->

                WebView(activity).run {

                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Transparent, so the dialog's rounded background shows through.
                    setBackgroundColor(Color.TRANSPARENT)

                    if (webViewMessage != null) {
                        val obj = webViewMessage.obj
                        if (obj != null) {
                            try {
                                (obj as WebView.WebViewTransport).webView = this
                                webViewMessage.sendToTarget()
                            } catch (ex: Throwable) {
                                ErrorReporter.logEvent("TRDialogNonActivity.initWebView", "webView transport failed", ex, null)
                                dismissDialog()
                            }
                        }
                    }

                    webViewClient = TRDialogNonActivityWebViewClient(this@NonActivityDialog)
                    bridge.contentWebView = this
                }
            }
        }

        // Throws NullPointerException when no view was created, e.g. the activity reference has
        // been cleared.
        return TapSdkCore.webBridge?.contentWebView!!
    }

    companion object {

        /**
         * Converts a value in dp to pixels.
         */
        @JvmStatic
        fun toPixels(value: Float?): Int? {
            // Uses system density: at 2.75, 101 dp gives 277.75, truncated to 277 px. A null input
            // returns null.
            val density = Resources.getSystem().displayMetrics.density
            return value?.times(density)?.toInt()
        }

        /**
         * Detaches the shared web view from its parent.
         */
        @JvmStatic
        fun removeWebView() {
            // Errors from a missing parent are ignored, so this can be called whether or not the
            // view is attached.
            TapSdkCore.webBridge?.contentWebView?.let { webView ->
                try {
                    (webView.parent as ViewGroup).removeView(webView)
                } catch (ex: Exception) {
                    // not attached to a parent
                }
            }
        }
    }
}
