package com.intellij.ide.consent.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Hears the links of the consent panel's text. What it does is not in the tree.
 */
final class ConsentHyperlinkListener implements HyperlinkListener {
    private final ConsentPanel panel;
    private final JEditorPane pane;

    ConsentHyperlinkListener(ConsentPanel panel, JEditorPane pane) {
        this.panel = panel;
        this.pane = pane;
    }

    /**
     * Called for every link event type, entered, exited and activated, so the type has to be
     * checked before acting on it.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
    }
}
