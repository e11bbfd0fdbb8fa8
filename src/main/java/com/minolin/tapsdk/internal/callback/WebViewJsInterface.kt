/*
 * Receives string messages from JavaScript in a WebView through methods exposed with
 * @JavascriptInterface and decodes most of them as JSON into SDK models. Some messages update
 * shared SDK state directly: the placement registry, parameter registry, security hashes, security
 * URL paths and log level. Others hand the decoded data to task and notifier functions launched on
 * the main dispatcher, and those functions receive this instance together with the callbacks
 * stored in its fields. Notification messages become WorkManager one-time requests on the app
 * context. Some handlers catch failures and report them through the web bridge or ErrorReporter,
 * while the rest let decoding exceptions propagate back to the bridge call.
 */
package com.minolin.tapsdk.internal.callback

import android.webkit.JavascriptInterface
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSurveysRefreshedListener
import com.minolin.tapsdk.internal.SecurityHash
import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.TRInitPayload
import com.minolin.tapsdk.internal.models.TRNotification
import com.minolin.tapsdk.internal.models.TRNotificationItem
import com.minolin.tapsdk.internal.models.TRPlacement
import com.minolin.tapsdk.internal.models.configuration.DialogDimensions
import com.minolin.tapsdk.internal.models.configuration.ConfigParameter
import com.minolin.tapsdk.internal.models.configuration.TRSdkFeatureToggleSerializer
import com.minolin.tapsdk.internal.notifications.cancelOffersNotifications
import com.minolin.tapsdk.internal.notifications.DeviceInfoLogger
import com.minolin.tapsdk.internal.notifications.NotificationUtils
import com.minolin.tapsdk.internal.notifications.NotificationWorker
import com.minolin.tapsdk.internal.notifications.reportScheduledNotifications
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.storage.ParameterRegistry
import com.minolin.tapsdk.internal.storage.PlacementRegistry
import com.minolin.tapsdk.internal.utils.AppLogger
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.utils.JobRegistry
import com.minolin.tapsdk.internal.webview.ContentCallbackForwarder
import com.minolin.tapsdk.internal.webview.InitCompleteHandler
import com.minolin.tapsdk.internal.webview.StateChangeListener
import com.minolin.tapsdk.models.QuickQuestion
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRGrantBoostResponse
import com.minolin.tapsdk.models.TRReward
import com.minolin.tapsdk.models.TRSurveyRefreshPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import org.json.JSONException
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class WebViewJsInterface {

    /**
     * Starts as null in the constructor and is assigned from outside;
     * onSurveysRefreshedForPlacement reads it at message time and does nothing while it is null.
     */
    var surveysRefreshedListener:TRSurveysRefreshedListener?

    var rewardCallback:TRRewardCallback?
    var errorCallback:TRErrorCallback?
    var qqDataCallback:TRQQDataCallback?

    val json =
        Json {

            // With this setting, keys the models do not declare are skipped instead of failing the
            // decode, so the web content can send extra fields.
            ignoreUnknownKeys = true
        }

    var configurationHandler: (String) -> Unit
    var contentCallback: ContentCallbackForwarder?
    var stateListener: StateChangeListener?
    var initCompleteHandler: InitCompleteHandler

    /**
     * Every callback and handler is supplied here except surveysRefreshedListener, which must be
     * set afterwards if it is wanted.
     */
    constructor(
        rewardCallback: TRRewardCallback?,
        configurationHandler: (String) -> Unit,
        contentCallback: ContentCallbackForwarder?,
        stateListener: StateChangeListener?,
        initCompleteHandler: InitCompleteHandler,
        errorCallback: TRErrorCallback?,
        qqDataCallback: TRQQDataCallback?
    )  {
        this.rewardCallback = rewardCallback
        this.surveysRefreshedListener = null
        this.configurationHandler = configurationHandler
        this.contentCallback = contentCallback
        this.stateListener = stateListener
        this.initCompleteHandler = initCompleteHandler
        this.errorCallback = errorCallback
        this.qqDataCallback = qqDataCallback
    }


    /**
     * Handles close request from JavaScript
     */
    @JavascriptInterface
    fun closeWebView(message: String) {

        // The message argument is not read. WebView calls bridge methods on a background thread,
        // so work that touches the UI is launched on Dispatchers.Main.
        CoroutineScope(Dispatchers.Main).launch {
            closeWebViewTask(this@WebViewJsInterface)

        }
    }

    /**
     * Handles app initialization from JavaScript
     * Applies the log level sent along with the payload, if any
     */
    @JavascriptInterface
    fun onAppInitialized(message: String) {

        // This runs before decoding, so the device tag is stored even when the payload is null or
        // fails to decode.
        TapSdkCore.storeDeviceTag()

        // A JSON null decodes to null and returns early with no task and no log-level change;
        // malformed JSON throws out of the method.
        val data = json.decodeFromString(TRInitPayload.Companion.serializer().nullable, message) ?: return

        // The task is only launched here, so the log-level assignment below happens on the bridge
        // thread and is not ordered relative to the task.
        CoroutineScope(Dispatchers.Main).launch {
            appInitializedTask(this@WebViewJsInterface, data)

        }

        data.logLevel?.let {
            // The value indexes LogLevel in declaration order after its sign is dropped, so -2 and
            // 2 both select the third constant.
            AppLogger.level = LogLevel.values()[abs(it)]
        }

    }

    /**
     * Handles grant boost response from JavaScript
     */
    @JavascriptInterface
    fun onGrantBoostResponse(message: String) {

        // There is no catch here, so a decode failure throws back to the bridge call and no task
        // is launched.
        val data = json.decodeFromString(
            TRGrantBoostResponse.serializer(), message
        )
        CoroutineScope(Dispatchers.Main).launch {
            grantBoostResponseTask(data)

        }
        }

    /**
     * Handles placement readiness from JavaScript
     * Stores the placement under its tag
     */
    @JavascriptInterface
    fun onPlacementReady(message: String) {
        TapSdkCore.storeDeviceTag()
        try {
            // This map is keyed by placement tag, so a later message with the same tag replaces
            // the earlier entry.
            val placements = PlacementRegistry.placements
            val placement = PlacementRegistry.json
                .decodeFromString(TRPlacement.serializer(), message)
            // A placement that decodes without a tag is discarded.
            if (placement.tag != null) {
                placements[placement.tag] = placement
            }

        } catch (t: Throwable) {
            // This local shadows the parameter, and the raw incoming text is embedded in the
            // report.
            val message = "onPlacementReady failed. placement = $message  error = ${t.message}"
            // The failure is sent to the web content as a LOG-level SDK event, and only if a web
            // bridge exists, rather than being thrown into the bridge call.
            TapSdkCore.webBridge?.sendSdkEvent(SdkEventDetail(message = message, className = "TRJSInterface"), LogLevel.LOG, false)
        }
    }

    /**
     * Handles placement unavailability from JavaScript
     */
    @JavascriptInterface
    fun onPlacementUnavailable(message: String) {

        TapSdkCore.storeDeviceTag()
        try {
            val placements = PlacementRegistry.placements
            val placement = PlacementRegistry.json
                .decodeFromString(TRPlacement.serializer(), message)
            // Without an error the placement is dropped, otherwise it is kept along with its error
            if (placement.error == null) {
                if (placement.tag != null) {
                    // Removing a tag that is not present leaves the map unchanged.
                    placements.remove(placement.tag)
                }
            } else {
                if (placement.tag != null) {
                    placements[placement.tag] = placement
                }
            }
        } catch (t: Throwable) {
            val message = "onPlacementUnavailable failed. placement = $message  error = ${t.message}"
            // Failures are reported the same way as in onPlacementReady.
            TapSdkCore.webBridge?.sendSdkEvent(SdkEventDetail(message = message, className = "TRJSInterface"), LogLevel.LOG, false)
        }
    }

    /**
     * Handles readiness to initialize from JavaScript
     * Sends the user attributes to the web content when there are any
     */
    @JavascriptInterface
    fun onReadyToInitialize(message: String) {

        TapSdkCore.storeDeviceTag()

        // The message argument is unused; nothing is sent when initOptions or its attribute map is
        // null.
        val data = TapSdkCore.initOptions?.getUserAttributesMap()
        if(data != null) {
            val dataJson = TapSdkCore.initOptions?.getUserAttributesMap()?.let { JSONObject(it) }
            // The JSON is embedded inside a single-quoted JavaScript string literal, so single
            // quotes are escaped. For example, O'Neil becomes O\'Neil, which keeps the evaluated
            // call well formed.
            val userDataArg = "${dataJson}".replace("'", "\\'")
            // The clear flag falls back to false when initOptions is null.
            TapSdkCore.webBridge?.evaluateJs("sendUserAttributes('$userDataArg', ${TapSdkCore.initOptions?.getClearPreviousFlag() ?: false})")
        }

    }

    /**
     * Handles report scheduled notifications from JavaScript
     */
    @JavascriptInterface
    fun onReportScheduledNotifications() {
        // Without an app context nothing happens. The report runs on Dispatchers.Default because
        // it does no UI work.
        TapSdkCore.appContext?.let { appContext ->
            CoroutineScope(Dispatchers.Default).launch {
                reportScheduledNotifications(appContext) }
        }

    }

    /**
     * Handles schedule notifications from JavaScript
     * Enqueues one work request per notification item, delayed until its scheduled date
     */
    @JavascriptInterface
    fun onScheduleNotifications(message: String) {
        // A JSON null message returns here before any cancellation, scheduling or option saving.
        val notification = json.decodeFromString(
            TRNotification.serializer().nullable, message) ?: return

        // The whole method, including cancelAll and options, is skipped while
        // TapSdkCore.appContext is null.
        TapSdkCore.appContext?.let { appContext ->

            if (notification.cancelAll) {
                // Cancellation runs asynchronously on Dispatchers.Default, while the items below
                // are enqueued on the current thread.
                CoroutineScope(Dispatchers.Default).launch {
                    cancelOffersNotifications(appContext) }
            }
            val items = notification.notificationItems
            if (items != null && items.isNotEmpty()) {
                items.forEach { item ->
                    // -1 marks a scheduled date that could not be parsed
                    val delay =  item.scheduledDate?.let { parsedDate ->
                        try {
                            val simpleDateFormat: DateFormat =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            val date = simpleDateFormat.parse(parsedDate)
                            val currentTime = Date()
                            if (date != null && date.after(currentTime)) {
                                date.time -  currentTime.time
                            } else {
                                0L
                            }
                        } catch (e: Exception) {
                            -1L
                        }
                    } ?: 0L

                    // Only a parse exception produces a negative delay. That item is logged and
                    // skipped, and the remaining items are still scheduled.
                    if (delay < 0) {
                        ErrorReporter.logEvent(
                            sourceClassName = "Notification.processNotification",
                            body = "invalid scheduledDate: $item",
                            throwable = null
                        )

                    } else {
                        val workManager = WorkManager.getInstance(appContext)

                        // Even after the delay expires, the work waits until the battery is not
                        // low and a network is connected. The fixed tag groups all notification
                        // work, and the second tag carries the whole item encoded as JSON.
                        val workRequestBuilder = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiresBatteryNotLow(true)
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )
                            .addTag("com.minolin.tapsdk.TR_Notification")
                            .addTag(NotificationUtils.json.encodeToString(TRNotificationItem.serializer(), item))
                            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                        val workRequest = workRequestBuilder.build()
                        // Each item gets its own request, so an item repeated in the array is
                        // enqueued once per occurrence.
                        workManager.enqueue(workRequest)
                    }
                }

            } else {
                // This branch is reached when notificationItems is null or empty; options are
                // still processed below.
                DeviceInfoLogger.logWithDeviceInfo(
                    "processNotification empty notification items"
                )

            }
                // Prompt options are saved whether or not any items were scheduled, on a
                // background dispatcher.
                notification.options?.let { options ->
                    CoroutineScope(Dispatchers.Default).launch {
                        NotificationPromptSaver(
                            context = appContext,
                            settings = options,
                            mainAction = NotificationPermissionTask
                        ).save()
                    }
                }

        }
    }

    /**
     * Handles set SDK toggles from JavaScript
     * Decodes a JSON array of toggles and stores each one
     */
    @JavascriptInterface
    fun onSetSdkToggles(message: String) {
        TapSdkCore.storeDeviceTag()
        try {
            val registry = ParameterRegistry.defaults
            // The serializer is cast to decode ConfigParameter values. The array is decoded as a
            // whole, so one undecodable entry fails the message and no toggle from it is stored.
            val toggles = ParameterRegistry.json.decodeFromString(
                ListSerializer(TRSdkFeatureToggleSerializer.instance as KSerializer<ConfigParameter>),
                message
            )
            for (parameter in toggles) {
                // Toggles are applied one at a time in array order.
                ParameterRegistry.setParameter(parameter)
            }


        } catch (t: Throwable) {
            val message = "onSetSdkToggles failed. message = $message  error = ${t.message}"
            TapSdkCore.webBridge?.sendSdkEvent(SdkEventDetail(message = message, className = "TRJSInterface"), LogLevel.LOG, false)
        }

    }

    /**
     * Handles security URL paths from JavaScript
     * Stores the paths when the list is not empty
     */
    @JavascriptInterface
    fun onSetSecurityUrlPaths(message: String) {
        try {
           // A JSON null payload or a missing urlPaths field leaves the stored paths untouched.
           val payload = json.decodeFromString(
               SecurityUrlPathsPayload.Companion.serializer().nullable,
               message
           )
            // An empty or missing list leaves the current securityUrlPaths in place.
            payload?.urlPaths?.let { list ->
                if (list.isNotEmpty()) {
                    // The stored list is replaced as a whole, not merged with the previous paths.
                    TapSdkCore.securityUrlPaths = list
                }
            }

        } catch (t: Throwable) {
            // Unlike the placement and toggle handlers, this failure goes to ErrorReporter with
            // the throwable attached, not to the web bridge.
            ErrorReporter.logEvent(
                sourceClassName = "TRJSInterface.onSetSecurityUrlPaths",
                body = "failed. message: $message",
                throwable = t,
                etype = null
            )
        }
    }

    /**
     * Handles security hash storage from JavaScript
     * Stores the hash under its placement tag
     */
    @JavascriptInterface
    fun onStoreSecurityHash(message: String) {

        // A JSON null returns early; malformed JSON throws out of the method.
        val secHash = json.decodeFromString(
            SecurityHash.Companion.serializer().nullable,
            message
        ) ?: return
        // If TapSdkCore.securityHashes is null, the hash is not stored anywhere.
        val placementTag = secHash.placementTag
        // Stored under its placement tag, which SecureUrlLoader looks it up by; a hash without a
        // tag is not stored.
        secHash.let { keyHash ->
            placementTag?.let { tag ->

                TapSdkCore.securityHashes?.set(tag, secHash)

            }
        }
    }

    /**
     * Handles surveys refreshed for placement from JavaScript
     */
    @JavascriptInterface
    fun onSurveysRefreshedForPlacement(message: String) {

        // A JSON null message returns here with no callback.
        val jsonData = json.decodeFromString(
            TRSurveyRefreshPayload.serializer().nullable,
            message
        ) ?: return


        // Both a placement tag and a listener are required; otherwise the message is dropped
        // silently.
        jsonData.placementTag?.let { placementTagValue ->
            surveysRefreshedListener?.let { listener ->
                CoroutineScope(Dispatchers.Main).launch {
                    surveysRefreshedTask(listener, placementTagValue)
                }
            }
        }
    }


    /**
     * Handles content dismissed for placement from JavaScript
     */
    @JavascriptInterface
    fun onMinoLinContentDismissedForPlacement(message: String) {


        // A non-nullable serializer is used here, so a JSON null or malformed message throws and
        // no task is launched.
        val data = json.decodeFromString(
            TRPlacement.serializer(),message)

        CoroutineScope(Dispatchers.Main).launch {
            contentDismissedTask(this@WebViewJsInterface, data)

        }
    }



    /**
     * Handles content shown for placement from JavaScript
     */
    @JavascriptInterface
    fun onMinoLinContentShownForPlacement(message: String) {

        // Decoding follows the same rules as in onMinoLinContentDismissedForPlacement.
        val data = json.decodeFromString(
            TRPlacement.serializer(),message)


        CoroutineScope(Dispatchers.Main).launch {
            contentShownTask(this@WebViewJsInterface, data)

        }
    }

    /**
     * Handles data received from JavaScript
     * Only quick question messages with a payload are forwarded
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun onMinoLinDataReceived(message: String) {
        // Malformed JSON throws JSONException out of the method, as declared by @Throws.
        val jsonObj = JSONObject(message)
        // A missing or non-string type yields an empty string instead of throwing, so such
        // messages are ignored.
        val type = jsonObj.optString("type", "")
        // Only the type check selects the case. The whole message, not just its payload, is
        // decoded as a QuickQuestion; any other type is ignored.
        if (type == "quick_questions" && jsonObj.has("payload")) {
            val response = json.decodeFromString(QuickQuestion.serializer(),message)
            CoroutineScope(Dispatchers.Main).launch {
                dataReceivedTask(this@WebViewJsInterface, response)
            }

        }
    }
    /**
     * Handles error from JavaScript
     */
    @JavascriptInterface
    fun onMinoLinDidError(message: String) {
        // 1. Decode incoming error
        val error = json.decodeFromString(TRError.serializer(), message)
        // The bridge is read once, so the check and the state changes below apply to the same
        // instance.
        val webBridge = TapSdkCore.webBridge

        // 2. Handle "restartPending" ORCA revive failure
        if (webBridge != null && webBridge.restartPending) {
            // The timer is cancelled so it cannot act on a restart that has already failed. The
            // key must match the one used when the timer was registered.
            // Cancel restart timer
            JobRegistry.cancelTask("restartTimer")

            // Set to failure state
            webBridge.restartPending = false
            // This failure state is applied only while a restart is pending; at other times the
            // error is only dispatched.
            webBridge.sdkStatusHolder.state = SdkState.initialization_failed

            ErrorReporter.logEvent(
                sourceClassName = "TRJSInterface.onMinoLinDidError",
                body = error.toString(),
                throwable = null,
                etype = "orca_revive",
                name = "revive_failure"
            )

        }



        // 3. Dispatch to main thread for listener
        CoroutineScope(Dispatchers.Main).launch {
            // The error is dispatched to listeners in every case, after any restart failure has
            // been recorded.
            ErrorCallbackNotifier(this@WebViewJsInterface, error).dispatch()
        }
    }

    /**
     * Handles rewards received from JavaScript
     * Decodes every entry of the "rewards" array and passes the list on
     */
    @JavascriptInterface
    fun onMinoLinDidReceiveRewards(message: String) {
        TapSdkCore.storeDeviceTag()

        // This call uses the default Json configuration rather than the lenient one above. A
        // message that is not a JSON object, or whose rewards entry is missing or not an array,
        // throws before any dispatch.
        val parsed = Json.parseToJsonElement(message).jsonObject
        val rewards = parsed["rewards"] as JsonArray

        val rewardList = ArrayList<TRReward>()
        // Each element is turned back into text and decoded on its own, in array order. An empty
        // array still dispatches an empty list.
        rewards.forEach { rewardList.add(json.decodeFromString(TRReward.serializer(), it.toString())) }

        CoroutineScope(Dispatchers.Main).launch {
            RewardCallbackNotifier(this@WebViewJsInterface, rewardList).dispatch()

        }
    }

    /**
     * Handles content presentation from JavaScript
     */
    @JavascriptInterface
    fun presentContentWithConfiguration(message: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The raw message is forwarded without decoding.
            ContentPresentNotifier(this@WebViewJsInterface, message).dispatch()

        }

    }

    /**
     * Shows the abandon button
     */
    @JavascriptInterface
    fun showAbandonButton(message: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The message argument is not read.
            AbandonButtonNotifier(this@WebViewJsInterface).dispatch()

        }

    }

    /**
     * Shows the close button
     */
    @JavascriptInterface
    fun showCloseButton(message: String) {
        CoroutineScope(Dispatchers.Main).launch {

            // The message argument is not read.
            CloseButtonNotifier(this@WebViewJsInterface).dispatch()
        }

    }

    @JavascriptInterface
    fun updateWebViewDimensions(message: String) {

        var data: DialogDimensions? = null
        // Only SerializationException is caught, so an undecodable message ends the call quietly
        // without dispatching.
        try {
            data = json.decodeFromString(DialogDimensions.Companion.serializer(), message)
        } catch (e: SerializationException) {
            return
        }

        data?.let { dimensions ->
            CoroutineScope(Dispatchers.Main).launch {
                // Dimensions are dispatched on the main dispatcher, since they affect the
                // displayed view.
                DimensionsNotifier(this@WebViewJsInterface, dimensions).dispatch()
            }
        }

    }

}
