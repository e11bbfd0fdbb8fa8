/*
 * A started Android service that reads a command string from its start intent and dispatches on
 * it; it offers no binding.
 */
package com.minolin.tapsdk.internal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.minolin.tapsdk.internal.TapSdkCore;

public final class InternalService extends Service {
    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, so the service works only through
        // start intents.
        return null;
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system may pass on restart, or a missing command extra skips
        // the switch.
        String requestedCommand = intent != null ? intent.getStringExtra("command") : null;
        if (requestedCommand != null) {
            // Cases match on String.hashCode and then confirm with equals, so unknown or colliding
            // commands just break out.
            switch (requestedCommand.hashCode()) {
                case -1563355710:
                    if (requestedCommand.equals("kill_orca")) {
                        intent.getIntExtra("seconds", 5);
                        intent.getBooleanExtra("doSetWebViewToNull", false);
                        intent.getBooleanExtra("doCrashWebView", false);
                        break;
                    }
                    break;
                case -1228128549:
                    if (requestedCommand.equals("force_notification_image")) {
                        intent.getBooleanExtra("doForce", false);
                        break;
                    }
                    break;
                case 508957313:
                    if (requestedCommand.equals("send_test_notification")) {
                        intent.getStringExtra("placement");
                        intent.getIntExtra("seconds", 5);
                        intent.getStringExtra("notification_command");
                        intent.getStringExtra("survey_id");
                        break;
                    }
                    break;
            }
        }
        // The base Service supplies the return value, which tells the system how to restart the
        // service.
        return super.onStartCommand(intent, flags, startId);
    }
}
