package com.intellij.ide.consent.ui;

/**
 * The modes the consent panel opens in. Its constants are reached through the member table.
 */
public enum LicenseUtil {
}
