/*
 * Stand-in for the XMediator ad SDK (not served): which network filled a load.
 */
package com.etermax.xmediator.core.api.entities;

public class LoadResult {
    private final String network;

    public LoadResult(String network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "LoadResult(network=" + network + ")";
    }
}
