/*
 * Single-method interface; dispatchEvent takes two ints and a byte.
 */
package com.intellij.ide.remote.proxy;

public interface RemoteMarker {
    void dispatchEvent(int keyHigh, int keyMid, byte keyLow);
}
