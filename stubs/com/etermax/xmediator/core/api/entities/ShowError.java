/*
 * Stand-in for the XMediator ad SDK (not served): why a show failed.
 */
package com.etermax.xmediator.core.api.entities;

public class ShowError {
    private final String message;

    public ShowError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
