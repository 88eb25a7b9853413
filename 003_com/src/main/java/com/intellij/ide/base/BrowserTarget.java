/*
 * Pairs a Ticket with an optional BrowserItem. Both public constructors delegate to the private
 * one, which sets the only two fields; the ticket-only form leaves the item null.
 */
package com.intellij.ide.base;

/**
 * Where a licence-server connection goes for a ticket.
 */
public class BrowserTarget {
    private final Ticket ticket;
    private final BrowserItem item;

    public BrowserTarget(Ticket ticket, long key) {
        this(ticket, null);
    }

    public BrowserTarget(Ticket ticket, BrowserItem item, int keyHigh, boolean direct, int keyMid, boolean shared, byte keyLow) {
        this(ticket, item);
    }

    private BrowserTarget(Ticket ticket, BrowserItem item) {
        this.ticket = ticket;
        this.item = item;
    }
}
