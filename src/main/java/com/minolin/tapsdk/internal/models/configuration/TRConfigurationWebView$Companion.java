/*
 * Returns TRConfigurationWebViewSerializer.INSTANCE as the serializer for TRConfigurationWebView
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfigurationWebView$Companion {
    public final KSerializer<TRConfigurationWebView> serializer() {
        return TRConfigurationWebViewSerializer.INSTANCE;
    }
}
