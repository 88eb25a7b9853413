package com.intellij.ide.B.q.B;

/**
 * The obfuscator's control-flow table of this package; its value is not in the tree, so it stays null.
 */
final class V {
    private static int[] table;

    private V() {
    }

    /**
     * Returns the static table. Nothing here assigns it, so it is null.
     */
    static int[] m() {
        return table;
    }
}
