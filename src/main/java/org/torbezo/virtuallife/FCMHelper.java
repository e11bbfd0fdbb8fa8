package org.torbezo.virtuallife;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Keeps the push registration token in the game's key/value store, so a token received once is
 * still at hand on later starts.
 */
public class FCMHelper {
    private static final String REGISTRATION_ID_KEY = "fcmRegistrationId";

    public static String getRegistrationId() {
        return Cocos2dxHelper.getStringForKey(REGISTRATION_ID_KEY, null);
    }

    public static void setRegistrationId(String registrationId) {
        Cocos2dxHelper.setStringForKey(REGISTRATION_ID_KEY, registrationId);
    }
}
