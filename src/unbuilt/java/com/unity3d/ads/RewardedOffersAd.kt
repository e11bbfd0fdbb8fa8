/*
 * Wraps an ad object for the rewarded-offers ad type. The companion's load builds load options
 * under a fresh random object id and passes them to the implementation singleton, with a callback
 * around the caller's listener. Anything thrown while setting up reaches that listener as a null
 * ad plus an error. show works on a coroutine: it builds show options from the ad object's
 * opportunity id, records the configuration and an activity on the ad object, then hands off to
 * the SDK's show. The init block watches the ad object's state flow so that it can fire the expiry
 * listener once.
 */
package com.unity3d.ads

import android.content.Context
import com.unity3d.ads.core.data.datasource.CurrentActivityDataSource
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.model.AdObjectState
import com.unity3d.ads.core.data.model.LoadAdType
import com.unity3d.ads.core.data.model.LoadConfigurationInternal
import com.unity3d.ads.core.data.model.ShowConfigurationInternal
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.extensions.toUUID
import com.unity3d.services.UnityAdsSDK
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.core.di.ServiceProvider
import com.unity3d.services.core.misc.Utilities
import gatewayprotocol.v1.ErrorOuterClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Experimental SDK-Rewarded Offers Ad.
 *
 * Loading the ad: [load]
 *
 * Showing the ad: [show]
 */
@UnityAdsExperimental
public class RewardedOffersAd internal constructor(
    internal val adObject: AdObject,
    internal val safeCallbackInvoke: SafeCallbackInvoke,
) {
    /**
     * If the ad object has no player or the player has no scope, no watcher is launched and
     * onAdExpired is never called for this instance.
     */
    init {
        // Notify the expiry listener once the ad object reaches the expired state
        adObject.adPlayer?.scope?.launch {
            // take(1) ends the collection after the first EXPIRED value, so the coroutine finishes
            // instead of collecting for as long as the scope lives.
            adObject.state.filter { it == AdObjectState.EXPIRED }.take(1)
                .collect {
                    // The listener is read only when expiry happens, so one assigned after
                    // construction is still notified; a null listener at that moment means the
                    // event is dropped.
                    onAdExpired?.let { listener ->
                        safeCallbackInvoke.invokeOnExpired(this@RewardedOffersAd, listener)
                    }
                }
        }
    }

    /**
     * Set this listener to be notified when the ad expires.
     */
    public var onAdExpired: AdExpiredListener<RewardedOffersAd>? = null

    /**
     * Presents the ad on the screen.
     * @param [context] The Android context used to show the ad.
     * @param [showConfiguration] Optional configuration object to customize ad display behavior.
     * @param [listener] The listener for the current show instance.
     */
    public fun show(
        context: Context?,
        showConfiguration: ShowConfiguration? = null,
        listener: RewardedOffersShowListener? = null,
    ) {
        // show returns at once and the work runs on the scope registered as "show_scope", so
        // callbacks reach the listener asynchronously.
        val scope = ServiceProvider.getService<CoroutineScope>("show_scope")
        scope.launch {
            val customRewardString = showConfiguration?.customRewardString
            val showConfigInternal = ShowConfigurationInternal(
                customRewardString = customRewardString,
                extras = showConfiguration?.extras ?: emptyMap(),
            )
            val showOptions = UnityAdsShowOptions()
            showOptions.objectId = adObject.opportunityId.toUUID().toString()
            showOptions.showConfiguration = showConfigInternal
            // Both fields are overwritten on every show; calling without a configuration sets them
            // to null.
            adObject.showConfiguration = showConfiguration
            adObject.playerServerId = showConfiguration?.customRewardString

            val currentActivityDataSource = ServiceProvider.getService<CurrentActivityDataSource>()
            val sendDiagnosticEvent = ServiceProvider.getService<SendDiagnosticEvent>()
            val sessionRepository = ServiceProvider.getService<SessionRepository>()

            val activityFromSdk = currentActivityDataSource.currentActivity

            commitExtras(context, activityFromSdk, showConfiguration)

            // The result is stored only as a WeakReference, so the ad object does not keep the
            // activity alive; a null result leaves the stored activity null.
            val effectiveActivity = resolveEffectiveActivity(
                context,
                activityFromSdk,
                adObject,
                sendDiagnosticEvent,
                sessionRepository
            )
            // Store for later
            adObject.activity = effectiveActivity?.let { WeakReference(it) }
            // A new UnityAdsSDK instance is created for each show, and the callback ties the
            // listener to this ad.
            UnityAdsSDK().show(
                adObject.placementId,
                showOptions,
                com.unity3d.ads.RewardedOffersShowCallback(listener, this@RewardedOffersAd)
            )
        }
    }

    public companion object {
        /**
         * Lets Java callers write RewardedOffersAd.load without going through Companion.
         */
        @JvmStatic
        public fun load(
            configuration: LoadConfiguration,
            listener: LoadListener<RewardedOffersAd>
        ) {
            // load returns immediately; the loading and any failure happen on the "load_scope"
            // coroutine.
            ServiceProvider.getService<CoroutineScope>("load_scope").launch {
                try {
                    // Only the placement and a copied map of the configuration's extras are sent;
                    // markup, JSON data and player server id are left null.
                    val loadConfigInternal = LoadConfigurationInternal(
                        placementId = configuration.placementId,
                        adMarkup = null,
                        serializedJsonData = null,
                        playerServerId = null,
                        extras = configuration.extras.toMap(),
                        adType = LoadAdType.REWARDED_OFFERS
                    )
                    // Each call gets a new random id, so two loads of the same placement get
                    // different object ids.
                    val adOpportunityId = UUID.randomUUID()
                    val loadOptions = UnityAdsLoadOptions()
                    loadOptions.objectId = adOpportunityId.toString()
                    loadOptions.loadConfiguration = loadConfigInternal
                    val unityAdsImpl = UnityAdsImplementation.getInstance()
                    unityAdsImpl.load(
                        configuration.placementId,
                        loadOptions,
                        RewardedOffersLoadCallback(
                            listener = listener,
                        )
                    )
                } catch (t: Throwable) {
                    Utilities.wrapCustomerListener {
                        // A Throwable with no message yields text ending in "null", because Kotlin
                        // string templates render null that way.
                        listener.onAdLoaded(
                            null,
                            UnityAdsError(
                                ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_INIT_UNKNOWN.number,
                                "Unity Ads SDK load failed due to unexpected error: ${t.message}"
                            )
                        )
                    }
                }
            }
        }
    }
}
