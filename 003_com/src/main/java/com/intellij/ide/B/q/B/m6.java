package com.intellij.ide.B.q.B;

import com.intellij.ide.notification.bridge.BannerSize;

/**
 * The base of a dialog-card model: it knows which card it is.
 */
abstract class m6 {
    protected final BannerSize card;

    /**
     * Only card is kept. The three key arguments are dropped.
     */
    protected m6(int keyHigh, BannerSize card, int keyMiddle, byte keyLow) {
        this.card = card;
    }
}
