/*
 * Holds two immutable notification settings, a prompt flag and a reprompt interval in seconds.
 * Equality, hashing and toString all work over both fields. The constructor takes the presence
 * mask built by TRNotificationOptionsSerializer and builds no instance unless both fields were
 * seen.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.internal.PluginExceptionsKt;

public final class TRNotificationOptions {
    public final boolean canPrompt;
    public final long repromptIntervalSeconds;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TRNotificationOptions) {
            TRNotificationOptions tRNotificationOptions = (TRNotificationOptions) obj;
            return this.canPrompt == tRNotificationOptions.canPrompt && this.repromptIntervalSeconds == tRNotificationOptions.repromptIntervalSeconds;
        }
        return false;
    }

    public int hashCode() {
        int i = this.canPrompt ? 1 : 0;
        // Example: canPrompt true with an interval of 60 gives 1 * 31 + 60 = 91.
        return (i * 31) + Long.hashCode(this.repromptIntervalSeconds);
    }

    public String toString() {
        return "TRNotificationOptions(canPrompt=" + this.canPrompt + ", repromptIntervalSeconds=" + this.repromptIntervalSeconds + ")";
    }

    public TRNotificationOptions(int seen, boolean canPrompt, long repromptIntervalSeconds) {
        // Both fields are required; report any that were missing from the input.
        if ((seen & 3) != 3) {
            // Example: seen = 1 (only can_prompt read) gives 1 & 3 = 1, so this call throws and
            // the fields are never assigned.
            PluginExceptionsKt.throwMissingFieldException(seen, 3, TRNotificationOptionsSerializer.descriptor);
        }
        this.canPrompt = canPrompt;
        this.repromptIntervalSeconds = repromptIntervalSeconds;
    }
}
