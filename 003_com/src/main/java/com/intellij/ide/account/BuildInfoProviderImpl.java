/*
 * Ties one Ticket to a BuildInfoProvider. The ticket is final, set once at construction, and never
 * replaced.
 */
package com.intellij.ide.account;

import com.intellij.ide.base.BuildInfoProvider;
import com.intellij.ide.base.Ticket;

/**
 * The build-information provider of one ticket.
 */
final class BuildInfoProviderImpl implements BuildInfoProvider {
    private final Ticket ticket;

    BuildInfoProviderImpl(long key, Ticket ticket) {
        this.ticket = ticket;
    }
}
