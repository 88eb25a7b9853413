package com.intellij.ide.base.notification.cards;

import com.intellij.ide.base.bridge.LicenseModel;

/**
 * One licence row on the status card.
 */
final class LicenseRow {
    private final LicenseModel model;

    /**
     * Keeps only the model, with no null check.
     */
    LicenseRow(LicenseModel model, int keyHigh, int keyMid, byte keyLow) {
        this.model = model;
    }
}
