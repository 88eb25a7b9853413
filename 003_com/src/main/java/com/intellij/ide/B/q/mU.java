package com.intellij.ide.B.q;

/**
 * The state of the licence-server card.
 */
public final class mU {
}
