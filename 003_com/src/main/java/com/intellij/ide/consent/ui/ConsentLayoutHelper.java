package com.intellij.ide.consent.ui;

import java.awt.CardLayout;
import javax.swing.JPanel;

/**
 * Switches the consent panel's cards. What it does is not in the tree.
 */
final class ConsentLayoutHelper {
    private final ConsentPanel panel;
    private final CardLayout layout;
    private final JPanel cards;

    /**
     * CardLayout.show works only on the container the layout is set on, so layout must be the
     * layout of cards.
     */
    ConsentLayoutHelper(ConsentPanel panel, CardLayout layout, JPanel cards) {
        this.panel = panel;
        this.layout = layout;
        this.cards = cards;
    }
}
