package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;

/**
 * A key under which a remote object keeps one value.
 */
public class SlotRef<T> {
    // The obfuscator's control-flow flags; their values are not in the tree, so they keep their defaults.
    private static int[] flags;
    private static boolean suspended;

    /**
     * Both accessors return the fields as they stand. The array is shared, not copied, and starts
     * as null. The flag starts as false.
     */
    public static int[] flags() {
        return flags;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
