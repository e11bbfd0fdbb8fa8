package com.minolin.tapsdk.internal.models.configuration;

/**
 * A named feature flag of the SDK. TRSdkFeatureToggleSerializer builds it from the page's toggles,
 * passing the mask of the elements it read first: a toggle without "is_enabled" is enabled.
 */
public final class ConfigParameter {
    public final String name;
    public boolean enabled;

    public ConfigParameter(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public ConfigParameter(int seen, String name, boolean enabled) {
        this(name, (seen & 2) == 0 || enabled);
    }
}
