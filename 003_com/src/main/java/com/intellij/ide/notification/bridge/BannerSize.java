package com.intellij.ide.notification.bridge;

/**
 * The cards of the licence dialog. Only the card the tree names is listed; the others are reached through the
 * member table.
 */
public enum BannerSize {
    /**
     * The only constant, so values() holds just LICENSES and its ordinal() is 0.
     */
    LICENSES
}
