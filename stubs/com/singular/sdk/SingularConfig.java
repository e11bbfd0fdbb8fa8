/*
 * Stand-in for the Singular attribution SDK (not served): the start settings. A link is the data
 * URI of the launch intent; its query parameter "deeplink" is the deep link, and all its query
 * parameters are the link's URL parameters.
 */
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    final String apiKey;
    final String secret;
    String facebookAppId;
    String fcmDeviceToken;
    String customUserId;
    Intent launchIntent;
    SingularLinkHandler linkHandler;
    SingularDeviceAttributionHandler attributionHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        return this;
    }

    public SingularConfig withFCMDeviceToken(String token) {
        this.fcmDeviceToken = token;
        return this;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withSingularDeviceAttribution(SingularDeviceAttributionHandler handler) {
        this.attributionHandler = handler;
        return this;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        this.launchIntent = intent;
        this.linkHandler = handler;
        return this;
    }
}
