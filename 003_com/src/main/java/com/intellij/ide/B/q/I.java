/*
 * Declares two overloads of m: one takes the IDE Application and the other a long.
 */
package com.intellij.ide.B.q;

import com.intellij.openapi.application.Application;

public interface I {
    void m(Application application);

    void m(long key);
}
