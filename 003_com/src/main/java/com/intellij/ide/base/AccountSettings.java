package com.intellij.ide.base;

import kotlinx.coroutines.Deferred;

/**
 * The licensing client's settings service: its sessions, its connection, its build-info provider and the plugins
 * it loads. Also holds the obfuscator's control-flow table, whose value is not in the tree.
 */
public abstract class AccountSettings {
    /**
     * Static, so every AccountSettings subclass and instance shares this one array.
     */
    private static int[] table;

    /**
     * Returns the stored array itself, not a copy, so a change through it is seen by every caller.
     */
    public static int[] current() {
        return table;
    }

    /**
     * Stores the reference as given; null is accepted and current() then returns null.
     */
    public static void storeTable(int[] value) {
        table = value;
    }

    public abstract Iterable getItems(long key);

    public abstract boolean isActive(long key);

    public abstract void dispatchEvent(String targetId, String tag, long key, EventCallback callback);

    public abstract void applyState(int keyHigh, int keyMiddle, ActionPresentation presentation, byte keyLow);

    public abstract CollabSession createSession(long key);

    public abstract BrowserTarget getConnection(long key);

    public abstract String describe(int keyHigh, int keyMiddle, byte keyLow);

    public abstract BuildInfoProvider getProvider(long key);

    public abstract Deferred loadPluginsAsync(long key);
}
