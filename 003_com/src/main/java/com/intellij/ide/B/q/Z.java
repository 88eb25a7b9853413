package com.intellij.ide.B.q;

import com.intellij.ide.B.q.B.mE;

import javax.swing.JPanel;

/**
 * The button row of a connection dialog.
 */
final class Z extends JPanel {
    private final mE owner;

    /**
     * The three key arguments are dropped. Only owner is stored.
     */
    Z(int keyHigh, mE owner, int keyMiddle, byte keyLow) {
        this.owner = owner;
    }
}
