package com.intellij.ide.consent.ui;

/**
 * The states of the consent panel. Its constants are reached through the member table; it also holds the
 * obfuscator's control-flow guard, whose value is not in the tree.
 */
public enum ConsentSessionStatus {
    /**
     * Declares no constants, so values() is empty and a variable of this type can only be null.
     */
    ;

    private static String[] flowGuard;

    /**
     * Returns the stored array itself, shared with whoever passed it to setFlowGuard.
     */
    public static String[] flowGuard() {
        return flowGuard;
    }

    public static void setFlowGuard(String[] guard) {
        flowGuard = guard;
    }
}
