package com.intellij.ide.notification.bridge.cards;

import com.intellij.ide.cards.LicenseDetailsPanel;

/**
 * The details view of a licence shown as a banner.
 */
class BannerPanel extends LicenseDetailsPanel {
}
