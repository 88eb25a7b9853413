package com.intellij.ide.remote.proxy;

/**
 * The obfuscator's control-flow flag for the survey flow; its value is not in the tree, so it keeps its default.
 */
final class FlowState {
    private static int[] flags;

    private FlowState() {
    }

    /**
     * Returns the field itself, not a copy, so every caller shares the same array.
     */
    static int[] current() {
        return flags;
    }
}
