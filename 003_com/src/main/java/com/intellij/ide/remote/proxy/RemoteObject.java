package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;
import com.intellij.ide.notification.bridge.BannerSize;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A model object shared with the other side of a session: values are kept under slot keys, and listeners hear
 * of their changes. Its implementations reach their model through the member table.
 */
public interface RemoteObject {
    BannerSize getModel(long key);

    void setValue(SlotRef slot, Object value, long key);

    Object fetchValue(int keyHigh, int keyMid, SlotRef slot, byte keyLow);

    /**
     * Every add or subscribe call returns a RemoteResult. Calling its dispose ends that
     * subscription.
     */
    RemoteResult addListener(SlotRef slot, Consumer listener, long key);

    RemoteResult addMergedListener(SlotRef source, SlotRef target, long mapperId, Consumer listener);

    RemoteResult subscribeMapped(long mapperId, SlotRef target, SlotRef source, Function mapper);

    /**
     * Combines the values of the first and second slots into the target slot through combiner.
     */
    RemoteResult subscribeCombined(SlotRef first, SlotRef second, long combinerId, SlotRef target, BiFunction combiner);
}
