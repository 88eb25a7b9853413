package com.intellij.ide.B;

/**
 * The licensing client's message bundle. Its keys are hidden strings and its texts are not in the tree, so a
 * message is its key.
 */
public final class j {
    private j() {
    }

    /**
     * key is ignored and messageKey is returned unchanged, so the text is the key.
     */
    public static String m(long key, String messageKey) {
        return messageKey;
    }
}
