/*
 * Forwards game analytics events to SingularController. Each helper uses a fixed event name and
 * either builds an attribute map with "af_"-prefixed keys or passes null when the event has no
 * attributes. logEvent(String, String) instead takes its attributes as a JSON object string and
 * parses it with the shared Gson instance. The class also records that the consent notice was
 * answered and sets the custom user id. Two native methods are declared so the game side can
 * receive attribution parameters and a Singular start signal.
 */
package org.torbezo.virtuallife;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MmpController {
    // Constants
    private static final String TAG = "MmpController";
    /**
     * Implemented in native code, so it can only be called once the game's native library is
     * loaded.
     */
    public static native void setAttributionParameters(final String attributionParams);
    public static native void onSingularStarted();
    /**
     * Values are autoboxed into the Object map. For example, (3, 120, "bronze") sends af_level=3,
     * af_content="bronze", af_score=120 under "achievement_stage_collected".
     */
    public static void logAchievementCollected(int level, int score, String content) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        singularEventAttributes.put("af_content", content);
        singularEventAttributes.put("af_score", score);
        SingularController.logEvent("achievement_stage_collected", singularEventAttributes);
    }

    /**
     * Log conversation_completed
     */
    public static void logConversationCompleted(int level) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        SingularController.logEvent("conversation_completed", singularEventAttributes);
    }

    /**
     * Log currency_spent
     */
    public static void logCurrencySpent(int level) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        SingularController.logEvent("currency_spent", singularEventAttributes);
    }

    /**
     * Log date_completed
     */
    public static void logDateCompleted(int level) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        SingularController.logEvent("date_completed", singularEventAttributes);
    }

    /**
     * Log days_played
     */
    public static void logDaysPlayed(int days) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        // This event uses the key "af_number_of_days" rather than "af_level".
        singularEventAttributes.put("af_number_of_days", days);
        SingularController.logEvent("days_played", singularEventAttributes);
    }

    public static void logEvent(String eventName) {
        // Sends null rather than an empty map, the same as the helpers that take no attributes.
        SingularController.logEvent(eventName, null);
    }

    public static void logEvent(String eventName, String parameters) {
        try {
            // Gson parses into a raw Map, so JSON numbers arrive as Double, for example
            // {"af_level":5} gives 5.0. A null string parses to null and is logged with no
            // attributes. Malformed JSON is reported to Crashlytics and the event is not logged.
            Map<String, Object> attributes = VirtualLife.GsonInstance.fromJson(parameters, Map.class);
            SingularController.logEvent(eventName, attributes);
        } catch (JsonSyntaxException e) {
            NanoAndroidFunctions.recordCrashlyticsException(e);
        }
    }

    public static void logGameStarted() {
        SingularController.logEvent("game_start", null);
    }

    /**
     * Log in_app_menu_opened
     */
    public static void logInAppOpened() {
        SingularController.logEvent("in_app_menu_opened", null);
    }

    /**
     * Log is_watched
     */
    public static void logInterstitialWatched() {
        SingularController.logEvent("is_watched", null);
    }

    public static void logNotEnoughResources(int level) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        SingularController.logEvent("not_enough_resources", singularEventAttributes);
    }

    public static void logRelationshipStatusReached(int level, int totalLevel, String name) {
        Map<String, Object> singularEventAttributes = new HashMap<>();
        singularEventAttributes.put("af_level", level);
        singularEventAttributes.put("af_total_level", totalLevel);
        singularEventAttributes.put("af_name", name);
        SingularController.logEvent("relationship_status", singularEventAttributes);
    }

    /**
     * Log rv_watched
     */
    public static void logRewardedVideoWatched() {
        SingularController.logEvent("rv_watched", null);
    }

    public static void logXDatesCompleted() {
        SingularController.logEvent("x_dates_completed", null);
    }

    public static void onConsentNoticeAnswered(String buttonTitle) {
        // Records only that the notice was answered, as a bool in Cocos2d-x user defaults. The
        // button title is not stored.
        Cocos2dxHelper.setBoolForKey("consentNoticeAnswered", true);
    }

    public static void setNanoId(String nanoId) {
        SingularController.setCustomUserId(nanoId);
    }
}
