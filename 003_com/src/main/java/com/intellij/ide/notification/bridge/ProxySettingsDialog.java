package com.intellij.ide.notification.bridge;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The dialog of a licence session's proxy settings. Its panel is reached through the member table.
 */
final class ProxySettingsDialog extends DialogWrapper {
    private final SessionListener listener;

    ProxySettingsDialog(long key, SessionListener listener) {
        super(true);
        this.listener = listener;
        // init() calls createCenterPanel, so listener is set first. With true, this dialog may
        // parent others.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JPanel();
    }
}
