/*
 * Builds a dialog whose centre is a label showing the stored message.
 */
package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.m.A;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A dialog that shows one message.
 */
final class MessageDialog extends DialogWrapper {
    private final String message;

    MessageDialog(String message, long key) {
        super(false);
        this.message = message;
        // Needs to run after the message is stored, because init() calls createCenterPanel, which
        // reads it.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JLabel(message);
    }
}
