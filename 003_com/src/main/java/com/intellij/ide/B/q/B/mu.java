package com.intellij.ide.B.q.B;

/**
 * The session handler of the licence-server card. Also holds the obfuscator's control-flow token, whose value is
 * not in the tree.
 */
public abstract class mu {
    private static String token;

    /**
     * Returns the static token. Nothing here assigns it, so it is null.
     */
    public static String B_3() {
        return token;
    }
}
