package com.intellij.ide.consent.ui;

/**
 * The consent panel's listener on its model. What it does is not in the tree.
 */
final class ConsentListener {
    private final ConsentPanel panel;

    ConsentListener(ConsentPanel panel) {
        this.panel = panel;
    }
}
