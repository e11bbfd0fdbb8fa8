/*
 * Stand-in for the XMediator ad SDK (not served): the user's consent as the app hands it over. Of
 * its parts, the stand-in keeps only whether the user consented (null: unknown).
 */
package com.etermax.xmediator.core.api.entities;

public class ConsentInformation {
    private final Boolean hasUserConsent;

    public ConsentInformation(Boolean hasUserConsent, Boolean doNotSell, Boolean isChildDirected,
            boolean isUnderAgeOfConsent, String consentString) {
        this.hasUserConsent = hasUserConsent;
    }

    public Boolean getHasUserConsent() {
        return hasUserConsent;
    }
}
