/*
 * Declares one method that maps a licence Ticket to a String; V keeps a g.
 */
package com.intellij.ide.B.q;

import com.intellij.ide.base.Ticket;

public interface g {
    String m(Ticket ticket);
}
