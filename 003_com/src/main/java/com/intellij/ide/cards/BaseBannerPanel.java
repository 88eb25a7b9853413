package com.intellij.ide.cards;

import com.intellij.ide.B.q.m.A;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.ui.components.JBPanel;

/**
 * A banner card over one remote object; subclasses lay it out in buildLayout().
 */
public abstract class BaseBannerPanel<T extends RemoteObject> extends JBPanel<BaseBannerPanel<T>> {
    /**
     * Typed as RemoteObject rather than T, so subclasses must cast to reach T's own members.
     */
    protected final RemoteObject remote;

    /**
     * Keeps only remote; the int and byte arguments are dropped.
     */
    protected BaseBannerPanel(int keyHigh, RemoteObject remote, int keyMid, byte keyLow) {
        this.remote = remote;
    }

    protected abstract void buildLayout(int keyHigh, int keyMid, byte keyLow);

    /**
     * Package-private, so only classes in this package can override it. Here it is always 0.
     */
    int getDefaultGap(int keyHigh, int keyMid, byte keyLow) {
        return 0;
    }
}
