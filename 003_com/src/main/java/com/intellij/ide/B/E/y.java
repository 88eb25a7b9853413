package com.intellij.ide.B.E;

import com.intellij.ide.B.q.m.A;

/**
 * A failure of a licence request.
 */
class y extends Exception {
}
