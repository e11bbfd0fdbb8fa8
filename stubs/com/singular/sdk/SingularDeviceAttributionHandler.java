/*
 * Stand-in for the Singular attribution SDK (not served): receives the device's attribution.
 */
package com.singular.sdk;

import java.util.Map;

public interface SingularDeviceAttributionHandler {
    void onSingularDeviceAttributionInfo(Map<String, Object> attribution);
}
