package com.intellij.ide.cards;

import com.intellij.ide.B.q.m.A;
import com.intellij.ui.components.JBPanel;

/**
 * A card of the licence dialog built on one model: subclasses lay the card out in rebuild().
 */
public abstract class SlotRef<T> extends JBPanel<SlotRef<T>> {
    // The obfuscator's control-flow flag; its value is not in the tree, so it keeps its default.
    private static boolean active;
    protected final T model;

    /**
     * model is final, so a card stays bound to one model for its whole life.
     */
    protected SlotRef(long key, T model) {
        this.model = model;
    }

    /**
     * active is private and never assigned in this class, so this returns false.
     */
    public static boolean isActive() {
        return active;
    }

    protected abstract void rebuild(int keyHigh, int keyMiddle, byte keyLow);
}
