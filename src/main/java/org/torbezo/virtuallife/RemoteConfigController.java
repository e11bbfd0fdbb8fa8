/*
 * Static facade over Firebase Remote Config. init sets a one-hour minimum fetch interval, loads
 * defaults from an XML resource and starts a fetch-and-activate, awaiting none of these tasks, so
 * the getters can return default values until activation finishes.
 */
package org.torbezo.virtuallife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RemoteConfigController {

  public static final String TAG = "RemoteConfigController";

  public static boolean getBool(String name) {
    return FirebaseRemoteConfig.getInstance().getBoolean(name);
  }

  public static double getDouble(String name) {
    return FirebaseRemoteConfig.getInstance().getDouble(name);
  }

  public static float getFloat(String name) {
    // Narrows the stored double, so precision beyond float is lost.
    return (float)FirebaseRemoteConfig.getInstance().getDouble(name);
  }

  public static int getInt(String name) {
    // The cast keeps only the low 32 bits of the long, e.g. 4294967297 becomes 1.
    return (int)FirebaseRemoteConfig.getInstance().getLong(name);
  }

  public static String getString(String name) {
    return FirebaseRemoteConfig.getInstance().getString(name);
  }

  public static void init(Cocos2dxActivity activityContext) {
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    // With 3600 seconds, fetches within an hour of the last one are served from cache.
    FirebaseRemoteConfigSettings configSettings =
        new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build();
    remoteConfig.setConfigSettingsAsync(configSettings);

    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    // The returned task is ignored; activation completes in the background.
    remoteConfig.fetchAndActivate();
  }
}
