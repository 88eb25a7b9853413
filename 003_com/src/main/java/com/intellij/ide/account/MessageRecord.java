package com.intellij.ide.account;

import com.intellij.ide.B.q.m.A;

/**
 * A message's label as a licence text names it.
 */
public final class MessageRecord {
    private final String label;

    /**
     * Keeps only the label, as given.
     */
    public MessageRecord(String label, long key) {
        this.label = label;
    }
}
