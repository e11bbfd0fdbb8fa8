package com.minolin.tapsdk.internal.models.configuration;

/**
 * Confirmation asked before a survey is abandoned. Built by AbandonModalSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class AbandonModal {
    public static final AbandonModal$Companion Companion = new AbandonModal$Companion();
    public final String title;
    public final String message;
    public final String actionTitle;
    public final String dismissTitle;
    public final Integer actionDestructive;

    public AbandonModal(int seen, String title, String message, String actionTitle, String dismissTitle, Integer actionDestructive) {
        this.title = title;
        this.message = message;
        this.actionTitle = actionTitle;
        this.dismissTitle = dismissTitle;
        this.actionDestructive = actionDestructive;
    }
}
