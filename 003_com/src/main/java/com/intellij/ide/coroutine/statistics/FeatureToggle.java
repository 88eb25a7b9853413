package com.intellij.ide.coroutine.statistics;

/**
 * The obfuscator's control-flow flag of the statistics logger; its value is not in the tree, so it starts false.
 */
final class FeatureToggle {
    private static boolean flag;

    private FeatureToggle() {
    }

    /**
     * Static and unsynchronized, so a setFlag on one thread may not be seen at once on another.
     */
    static boolean flag() {
        return flag;
    }

    static void setFlag(boolean value) {
        flag = value;
    }
}
