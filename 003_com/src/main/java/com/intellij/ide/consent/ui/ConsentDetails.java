package com.intellij.ide.consent.ui;

import com.intellij.ide.gdpr.Consent;

import javax.swing.JPanel;

/**
 * Shows the details of a consent.
 */
final class ConsentDetails extends JPanel {
    private final Consent consent;

    /**
     * Keeps only the consent.
     */
    ConsentDetails(long key, Consent consent) {
        this.consent = consent;
    }
}
