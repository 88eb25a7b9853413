/*
 * Declares what a connection offers the licence dialog for a ticket. It can open a session and
 * check access, each with two flags, dispose of a session, attach a ReflectionException, list
 * items for an element, and return a set of texts. Most methods take a ticket and a long, in
 * varying argument order, so each call must match its signature exactly.
 */
package com.intellij.ide.base;

import com.intellij.account.model.Element2;
import com.intellij.ide.account.ReflectionException;
import com.intellij.ide.notification.bridge.ReportPanel;

import java.util.List;

/**
 * What a licence-server or account connection offers the licence dialog for a ticket.
 */
public interface CollabSession {
    DialogResult openSession(Ticket ticket, long key, boolean firstFlag, boolean secondFlag);

    boolean isAccessible(Ticket ticket, long key, boolean firstFlag, boolean secondFlag);

    /**
     * Unlike its neighbours, this method takes the key split into two ints and a byte.
     */
    void dispatchVoid(int keyHigh, Ticket ticket, boolean firstFlag, int keyMiddle, byte keyLow, boolean secondFlag);

    void dispose(Ticket ticket, long key);

    void attach(Ticket ticket, ReflectionException attachment, long key);

    List listItems(Ticket ticket, long key, Element2 element);

    String getName(long key, Ticket ticket, boolean flag);

    String getDescription(Ticket ticket, boolean flag, long key);

    String getTitle(Ticket ticket, long key, boolean flag);

    String getPath(long key, Ticket ticket, boolean flag);

    String getLabel(Ticket ticket, long key, boolean flag);

    /**
     * Takes no ticket and returns the ReportPanel.
     */
    ReportPanel getSettings(long key);

    String resolveName(long key, Ticket ticket);

    String resolveTitle(Ticket ticket, long key);

    String resolveKey(long key, Ticket ticket);

    String localize(Ticket ticket, String text, long key);

    /**
     * Takes only a key and the text; no ticket is involved.
     */
    String translate(long key, String text);
}
