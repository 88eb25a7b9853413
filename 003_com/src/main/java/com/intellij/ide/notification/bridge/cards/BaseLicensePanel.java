package com.intellij.ide.notification.bridge.cards;

import com.intellij.ide.B.q.m.A;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.ui.components.JBPanel;

/**
 * A card of the licence dialog showing one remote model: it knows which card it is and its model.
 */
public abstract class BaseLicensePanel<T extends RemoteObject> extends JBPanel<BaseLicensePanel<T>> {
    protected final BannerSize card;
    protected final T model;

    /**
     * Because of erasure, this cast to T is not checked here. A model of the wrong type fails only
     * later, where a subclass uses it as T.
     */
    @SuppressWarnings("unchecked")
    protected BaseLicensePanel(BannerSize card, long key, RemoteObject model) {
        this.card = card;
        this.model = (T) model;
    }

    protected abstract void handleEvent(int keyHigh, int keyMid, byte keyLow);
}
