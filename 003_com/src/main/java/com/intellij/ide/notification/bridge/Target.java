package com.intellij.ide.notification.bridge;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The dialog of a licence session's target. Its panel is reached through the member table.
 */
final class Target extends DialogWrapper {
    private final SessionListener listener;

    Target(int keyHigh, SessionListener listener, int keyMid, byte keyLow) {
        super(true);
        this.listener = listener;
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JPanel();
    }
}
