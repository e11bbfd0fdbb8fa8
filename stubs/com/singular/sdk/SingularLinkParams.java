/*
 * Stand-in for the Singular attribution SDK (not served): a resolved link.
 */
package com.singular.sdk;

import java.util.Map;

public class SingularLinkParams {
    private final String deeplink;
    private final Map<String, String> urlParameters;

    SingularLinkParams(String deeplink, Map<String, String> urlParameters) {
        this.deeplink = deeplink;
        this.urlParameters = urlParameters;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Map<String, String> getUrlParameters() {
        return urlParameters;
    }
}
