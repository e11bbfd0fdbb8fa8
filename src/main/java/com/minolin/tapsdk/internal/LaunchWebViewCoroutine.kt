package com.minolin.tapsdk.internal

import android.content.Intent
import com.minolin.tapsdk.internal.webview.TRWebViewActivity

internal class LaunchWebViewCoroutine {
    fun run() {
        val config = TapSdkCore.parsedConfig
        // A configuration of its own (navigation bar or web view) opens the survey wall activity;
        // one made of an offer event's orientations is shown as a dialog.
        if (config?.navigationBar != null || config?.webview != null)
            TapSdkCore.lastIntent =
                Intent(TapSdkCore.appContext, TRWebViewActivity::class.java)
                    .putExtra("configuration", TapSdkCore.configJson).apply {
                        // appContext need not be an Activity, and starting an activity from a
                        // non-Activity context requires NEW_TASK.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
        else {
            TapSdkCore.showDialog()
            return
        }

        TapSdkCore.appContext?.startActivity(TapSdkCore.lastIntent)
    }
}
