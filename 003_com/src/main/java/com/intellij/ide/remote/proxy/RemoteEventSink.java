/*
 * Listener that receives events as two ints and a flag byte.
 */
package com.intellij.ide.remote.proxy;

public non-sealed interface RemoteEventSink extends RemoteListener {
    void deliverEvent(int resource, int data, byte flags);

}
