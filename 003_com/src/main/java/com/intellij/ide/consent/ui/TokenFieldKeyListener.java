package com.intellij.ide.consent.ui;

import com.intellij.ui.components.JBTextField;

import java.awt.event.KeyAdapter;

/**
 * Hears the keys typed into the consent panel's code field. What it does is not in the tree.
 */
final class TokenFieldKeyListener extends KeyAdapter {
    private final ConsentPanel panel;
    private final JBTextField codeField;

    /**
     * Extends KeyAdapter, whose methods are empty, so it reacts only in the methods it overrides.
     */
    TokenFieldKeyListener(ConsentPanel panel, JBTextField codeField) {
        this.panel = panel;
        this.codeField = codeField;
    }
}
