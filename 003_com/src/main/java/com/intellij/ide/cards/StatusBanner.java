package com.intellij.ide.cards;

import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;

/**
 * The inline banner a banner card shows for a notification.
 */
final class StatusBanner extends InlineBanner {
    private final BannerPanel<?> owner;

    /**
     * html and status go unchanged to InlineBanner; owner is kept for this banner.
     */
    StatusBanner(BannerPanel<?> owner, String html, EditorNotificationPanel.Status status) {
        super(html, status);
        this.owner = owner;
    }
}
