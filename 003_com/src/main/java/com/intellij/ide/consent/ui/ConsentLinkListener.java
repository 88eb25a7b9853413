package com.intellij.ide.consent.ui;

import com.intellij.ui.components.ActionLink;

/**
 * Hears a link of the consent panel. What it does is not in the tree.
 */
final class ConsentLinkListener {
    private final ConsentPanel panel;
    private final ActionLink link;

    /**
     * Keeps the panel and the link as given.
     */
    ConsentLinkListener(ConsentPanel panel, ActionLink link) {
        this.panel = panel;
        this.link = link;
    }
}
