/*
 * Stand-in for Firebase Remote Config (not served): custom signals, which matter only to a fetch.
 */
package com.google.firebase.remoteconfig;

public class CustomSignals {
    public static class Builder {
        public Builder put(String key, String value) {
            return this;
        }

        public CustomSignals build() {
            return new CustomSignals();
        }
    }
}
