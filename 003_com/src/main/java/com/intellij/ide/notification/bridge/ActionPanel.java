package com.intellij.ide.notification.bridge;

import com.intellij.ide.consent.ui.RemoteApi;

import javax.swing.JPanel;

/**
 * The action buttons of a consent page, on a remote parent.
 */
public final class ActionPanel extends JPanel {
    private final RemoteApi parent;

    /**
     * Keeps only parent; the int and byte arguments are dropped.
     */
    public ActionPanel(RemoteApi parent, int keyHigh, int keyMid, byte keyLow) {
        this.parent = parent;
    }
}
