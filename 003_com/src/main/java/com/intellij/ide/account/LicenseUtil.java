package com.intellij.ide.account;

import com.intellij.ide.B.q.m.A;

/**
 * A licensing value kept per name; also holds the obfuscator's control-flow marker, whose value is not in the tree.
 */
public final class LicenseUtil {
    private static String marker;

    /**
     * marker is private and never assigned in this class, so this returns null.
     */
    public static String getMarker() {
        return marker;
    }
}
