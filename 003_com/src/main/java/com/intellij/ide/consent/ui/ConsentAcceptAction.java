package com.intellij.ide.consent.ui;

/**
 * Accepts the consent. What it does is not in the tree.
 */
final class ConsentAcceptAction {
    private final ConsentPanel panel;

    /**
     * Bound to one panel for its whole life.
     */
    ConsentAcceptAction(ConsentPanel panel) {
        this.panel = panel;
    }
}
