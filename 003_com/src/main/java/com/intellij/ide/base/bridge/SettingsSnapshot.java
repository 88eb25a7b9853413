package com.intellij.ide.base.bridge;

import com.intellij.ide.base.AccountSettings;

/**
 * The obfuscator's control-flow flag array; its value is not in the tree, so it stays null.
 */
public final class SettingsSnapshot {
    private static AccountSettings[] snapshot;

    /**
     * Private and with no factory, so the class cannot be instantiated.
     */
    private SettingsSnapshot() {
    }

    /**
     * snapshot is never assigned in this class, so this returns null.
     */
    public static AccountSettings[] current() {
        return snapshot;
    }
}
