package com.intellij.ide.cards;

import com.intellij.ide.B.q.m.A;

/**
 * A licence dialog card that moves on when the dialog advances.
 */
public interface LicenseView {
    void advance(long key);
}
