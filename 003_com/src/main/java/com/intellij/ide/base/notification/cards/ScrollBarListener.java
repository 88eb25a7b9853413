/*
 * Keeps the status card's owner, its top and bottom separators, the scroll pane, a starting border
 * and the content component, each set once in the constructor and never changed. As a
 * ComponentAdapter it receives resize, move, show and hide callbacks, but it overrides none of
 * them, so each of those callbacks does nothing here.
 */
package com.intellij.ide.base.notification.cards;

import com.intellij.util.ui.JBEmptyBorder;

import java.awt.event.ComponentAdapter;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Hears of the status card's scroll pane being resized. What it does then is not in the tree.
 */
final class ScrollBarListener extends ComponentAdapter {
    private final LicenseStatus owner;
    private final JSeparator topSeparator;
    private final JSeparator bottomSeparator;
    private final JScrollPane scrollPane;
    private final JBEmptyBorder initialBorder;
    private final JComponent content;

    ScrollBarListener(LicenseStatus owner, JSeparator topSeparator, JSeparator bottomSeparator, JScrollPane scrollPane,
                      JBEmptyBorder initialBorder, JComponent content) {
        this.owner = owner;
        this.topSeparator = topSeparator;
        this.bottomSeparator = bottomSeparator;
        this.scrollPane = scrollPane;
        this.initialBorder = initialBorder;
        this.content = content;
    }
}
