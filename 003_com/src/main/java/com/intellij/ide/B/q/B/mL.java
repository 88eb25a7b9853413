/*
 * Combines a and mM and adds a single method, S, which takes no arguments.
 */
package com.intellij.ide.B.q.B;

public interface mL extends a, mM {
    void S();
}
