package com.intellij.ide.consent.ui;

/**
 * The consent panel's listener on its remote parent. What it does is not in the tree.
 */
final class RemoteListener {
    private final ConsentPanel panel;

    RemoteListener(ConsentPanel panel) {
        this.panel = panel;
    }
}
