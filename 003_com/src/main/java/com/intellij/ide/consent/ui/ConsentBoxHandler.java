package com.intellij.ide.consent.ui;

import com.intellij.ui.components.JBBox;

/**
 * Handles the consent panel's progress box. What it does is not in the tree.
 */
final class ConsentBoxHandler {
    private final ConsentPanel panel;
    private final JBBox progressPane;

    /**
     * Keeps the panel and its progress box as given.
     */
    ConsentBoxHandler(ConsentPanel panel, JBBox progressPane) {
        this.panel = panel;
        this.progressPane = progressPane;
    }
}
