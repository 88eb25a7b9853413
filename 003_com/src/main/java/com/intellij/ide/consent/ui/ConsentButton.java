package com.intellij.ide.consent.ui;

import com.intellij.ide.B.q.m.A;

import javax.swing.JButton;

/**
 * A button of the consent panel.
 */
final class ConsentButton extends JButton {
    private final ConsentPanel panel;

    ConsentButton(ConsentPanel panel) {
        this.panel = panel;
    }
}
