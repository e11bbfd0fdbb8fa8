/*
 * Stand-in for the Singular attribution SDK (not served): receives a resolved link.
 */
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
