/*
 * A public interface that declares no members and is also an mM.
 */
package com.intellij.ide.B.q.B;

public interface D extends mM {
}
