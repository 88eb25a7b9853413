package com.intellij.ide.B.q;

import com.intellij.ide.B.q.B.mp;

import javax.swing.JPanel;

/**
 * Shows a value of the licence card.
 */
public final class mH extends JPanel {
    private final mp value;

    /**
     * key is accepted and dropped. Only value is stored.
     */
    public mH(long key, mp value) {
        this.value = value;
    }
}
