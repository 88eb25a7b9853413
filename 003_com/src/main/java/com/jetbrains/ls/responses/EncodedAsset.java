package com.jetbrains.ls.responses;

import com.intellij.ide.B.q.m.A;

/**
 * A licence asset in its encoded form.
 */
public final class EncodedAsset {
    private final String encoded;

    /**
     * Keeps the string as given, without decoding or checking it.
     */
    public EncodedAsset(String encoded) {
        this.encoded = encoded;
    }
}
