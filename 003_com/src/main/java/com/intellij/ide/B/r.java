package com.intellij.ide.B;

import kotlinx.coroutines.CoroutineScope;

/**
 * A job the licensing client hands to be started (obfuscated leftover): {@link #m_3()} gives the scope it belongs to,
 * {@link #m()} starts it.
 */
public interface r {
    CoroutineScope m_3();

    void m();
}
