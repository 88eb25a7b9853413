package com.intellij.ide.B.E;

/**
 * How a licence request is shown. Also holds the obfuscator's control-flow token, whose value is not in the tree.
 */
public abstract class X {
    private static String token;

    /**
     * Returns the static token. Nothing here assigns it, so it is null.
     */
    static String B_3() {
        return token;
    }
}
