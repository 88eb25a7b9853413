/*
 * Declares what a client session exposes: finding the local participant or another one, listing
 * participants and the sessions for a ticket, opening a channel or joining a session for a ticket,
 * checking, naming and syncing a participant, and scheduling startup. Key arguments arrive either
 * as one long or as two ints and a byte.
 */
package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.m.A;
import com.intellij.ide.account.Subscription;
import com.intellij.ide.base.BrowserItem;
import com.intellij.ide.base.BrowserTarget;
import com.intellij.ide.base.Ticket;

import java.util.Collection;

/**
 * A client session's participants, channels and startup, as the licensing client sees them.
 */
public interface SessionListener {
    Ticket findLocalParticipant(long key);

    ActionInfo getDispatcher(long key);

    Subscription getDescriptor(int keyHigh, int keyMid, byte keyLow);

    Ticket lookupParticipant(int keyHigh, int keyMid, byte keyLow);

    /**
     * Returns a raw Collection, so callers must cast each element.
     */
    Collection listParticipants(int keyHigh, int keyMid, byte keyLow);

    BrowserTarget openChannel(Ticket ticket, long key);

    boolean checkParticipant(int keyHigh, int keyMid, Ticket ticket, byte keyLow);

    Collection listSessionsFor(Ticket ticket, long key);

    BrowserTarget joinSession(Ticket ticket, int keyHigh, BrowserItem item, int keyMid, byte keyLow);

    String getParticipantName(Ticket ticket);

    void syncParticipant(long key, Ticket ticket);

    void scheduleStartup(long key, boolean initial);
}
