package com.intellij.ide.consent.ui;

import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;

/**
 * Hears the changes of the consent panel's code field. What it does is not in the tree.
 */
final class ConsentDocumentListener extends DocumentAdapter {
    private final ConsentPanel panel;
    private final JBTextField codeField;

    /**
     * Keeps the panel and the code field it listens to.
     */
    ConsentDocumentListener(ConsentPanel panel, JBTextField codeField) {
        this.panel = panel;
        this.codeField = codeField;
    }

    /**
     * DocumentAdapter routes insert, remove and attribute-change events all to this one method.
     */
    @Override
    protected void textChanged(DocumentEvent e) {
    }
}
