package com.intellij.ide.base;

import com.intellij.ide.B.q.m.A;

/**
 * A licence ticket.
 */
public interface Ticket {
}
