/*
 * A marker interface that makes its implementers RemoteObjects and declares nothing else.
 */
package com.intellij.ide.B.q.B;

import com.intellij.ide.remote.proxy.RemoteObject;

public interface a extends RemoteObject {
}
