package com.intellij.ide.consent.ui;

import com.intellij.ui.components.JBTextField;

import javax.swing.JButton;
import javax.swing.JEditorPane;

/**
 * Handles the consent panel's submit button. What it does is not in the tree.
 */
final class ConsentButtonHandler {
    private final ConsentPanel panel;
    private final JEditorPane pane;
    private final JBTextField codeField;
    private final JButton submitButton;

    /**
     * Keeps the panel, the text pane, the code field and the submit button as given; none is
     * checked for null.
     */
    ConsentButtonHandler(ConsentPanel panel, JEditorPane pane, JBTextField codeField, JButton submitButton) {
        this.panel = panel;
        this.pane = pane;
        this.codeField = codeField;
        this.submitButton = submitButton;
    }
}
