package com.minolin.tapsdk.internal

import android.content.Intent
import com.minolin.tapsdk.internal.webview.TRWebViewActivity

internal class LaunchWebViewCoroutine {
    fun run() {
        val config = TapSdkCore.parsedConfig
        // The activity starts only when content exists or preferredOrientation is 0; otherwise a
        // dialog is shown.
        if (config?.content != null || config?.settings?.preferredOrientation == 0)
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
