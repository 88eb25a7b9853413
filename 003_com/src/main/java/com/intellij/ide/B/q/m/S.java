package com.intellij.ide.B.q.m;

import com.intellij.ui.DocumentAdapter;

import javax.swing.event.DocumentEvent;

/**
 * Hears the changes of the licence-server card's address field. What it does is not in the tree.
 */
final class S extends DocumentAdapter {
    private final G card;

    S(G card) {
        this.card = card;
    }

    /**
     * The body is empty, so every change to the field is ignored here.
     */
    @Override
    protected void textChanged(DocumentEvent e) {
    }
}
