/*
 * Stand-in for the XMediator ad SDK (not served): the ad network behind one ad format. A load is
 * always filled with a blank ad. Showing it opens a blank full-screen dialog over the activity and
 * reports the show and its impression (a flat revenue per impression); closing the dialog ends the
 * ad (for rewarded ads, the reward is earned first) and loads its placement again, as the mediator
 * keeps its placements filled. Listeners are called on the main thread.
 */
package com.x3mads.android.xmediator.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.etermax.xmediator.core.api.entities.ImpressionData;
import com.etermax.xmediator.core.api.entities.LoadResult;
import com.etermax.xmediator.core.api.entities.ShowError;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdPlacements<L extends AdPlacements.Listener> {
    public interface Listener {
        void onLoaded(String placementId, LoadResult loadResult);

        void onShowed(String placementId);

        void onImpression(String placementId, ImpressionData impressionData);

        void onClicked(String placementId);

        void onDismissed(String placementId);

        void onFailedToShow(String placementId, ShowError showError);
    }

    static final String NETWORK = "blank";
    static final float REVENUE_PER_IMPRESSION = 0.01f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<L> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> requested = new LinkedHashSet<>();
    private final Set<String> ready = new LinkedHashSet<>();
    private int impressions = 0;

    public void addListener(L listener) {
        listeners.add(listener);
    }

    public synchronized void load(String placementId) {
        requested.add(placementId);
        if (XMediatorAds.isInitialized()) {
            fill();
        }
    }

    synchronized void start() {
        fill();
    }

    private void fill() {
        for (String placementId : requested) {
            ready.add(placementId);
            mainHandler.post(() -> {
                for (L listener : listeners) {
                    listener.onLoaded(placementId, new LoadResult(NETWORK));
                }
            });
        }
        requested.clear();
    }

    public synchronized boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(String placementId, Activity activity, String adSpace) {
        boolean wasReady;
        synchronized (this) {
            wasReady = ready.remove(placementId);
        }
        mainHandler.post(() -> {
            if (!wasReady || activity == null || activity.isFinishing()) {
                for (L listener : listeners) {
                    listener.onFailedToShow(placementId, new ShowError("No ad is ready to show"));
                }
                return;
            }
            Dialog blankAd = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            blankAd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            blankAd.setOnDismissListener(dialog -> {
                onEnded(placementId);
                for (L listener : listeners) {
                    listener.onDismissed(placementId);
                }
                load(placementId);
            });
            blankAd.show();
            ImpressionData impression = new ImpressionData(placementId, adSpace, NETWORK,
                    NETWORK + "-" + (++impressions), REVENUE_PER_IMPRESSION);
            for (L listener : listeners) {
                listener.onShowed(placementId);
                listener.onImpression(placementId, impression);
            }
        });
    }

    /** Called when the ad closes, before the listeners hear that it was dismissed. */
    void onEnded(String placementId) {
    }
}
