package com.intellij.ide.cards;

import com.intellij.ide.licensing.ui.LicenseUiModel;
import com.intellij.ide.licensing.ui.model.LicenseDetails;
import com.intellij.openapi.Disposable;
import com.intellij.ui.components.JBPanel;

/**
 * Shows the details of one licence.
 */
public class LicenseDetailsPanel extends JBPanel<LicenseDetailsPanel> {
    // The obfuscator's control-flow flag; its value is not in the tree, so it keeps its default.
    private static boolean altFlow;

    /**
     * altFlow is private and never assigned in this class, so this returns false.
     */
    public static boolean altFlow() {
        return altFlow;
    }

    /**
     * Builds a new panel on each call; no instance is shared between callers.
     */
    public static LicenseDetailsPanel create(LicenseDetails details, LicenseUiModel uiModel, long key, Disposable parent) {
        return new LicenseDetailsPanel();
    }
}
