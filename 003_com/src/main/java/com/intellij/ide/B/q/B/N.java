/*
 * Declares eight methods. Three take a key split into int, int and byte, four take no arguments
 * and return nothing, and B_3 returns a CompletionStage of Void.
 */
package com.intellij.ide.B.q.B;

import java.util.concurrent.CompletionStage;

public interface N {
    void a(int keyHigh, int keyMid, byte keyLow);

    CompletionStage<Void> B_3();

    void o();

    void L();

    void Z();

    void q(int keyHigh, int keyMid, byte keyLow);

    void z();

    void g(int keyHigh, int keyMid, byte keyLow);
}
