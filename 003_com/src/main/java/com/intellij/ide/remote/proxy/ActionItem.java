package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

/**
 * An action offered in a session step: a label, a description, and what it starts.
 */
public abstract class ActionItem {
    private final String label;
    private final String description;

    protected ActionItem(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Subclasses decide what the stage completes with. SurveyAction returns whatever its supplier
     * gives.
     */
    public abstract CompletionStage execute();
}
