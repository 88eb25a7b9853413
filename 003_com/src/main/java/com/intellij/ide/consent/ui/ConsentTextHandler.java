package com.intellij.ide.consent.ui;

import com.intellij.ui.components.JBTextField;

/**
 * Handles the consent panel's code field. What it does is not in the tree.
 */
final class ConsentTextHandler {
    private final ConsentPanel panel;
    private final JBTextField codeField;

    /**
     * Keeps the panel and its code field as given.
     */
    ConsentTextHandler(ConsentPanel panel, JBTextField codeField) {
        this.panel = panel;
        this.codeField = codeField;
    }
}
