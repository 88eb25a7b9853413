package com.intellij.ide.B.q.B.m;

/**
 * The obfuscator's control-flow flag of this package; its value is not in the tree, so it starts false.
 */
final class m {
    private static boolean flag;

    private m() {
    }

    /**
     * Returns the flag, which is false until m(boolean) sets it.
     */
    static boolean E_3() {
        return flag;
    }

    static void m(boolean value) {
        flag = value;
    }
}
