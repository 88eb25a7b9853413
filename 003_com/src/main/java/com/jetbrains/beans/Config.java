package com.jetbrains.beans;

/**
 * The licence server's answer could not be read as a document. Also holds the obfuscator's control-flow strings,
 * whose value is not in the tree.
 */
public class Config extends Exception {
    private static String[] strings;

    public Config(String message) {
        super(message);
    }

    /**
     * Returns the shared array, not a copy. Config itself is a checked exception.
     */
    public static String[] strings() {
        return strings;
    }
}
