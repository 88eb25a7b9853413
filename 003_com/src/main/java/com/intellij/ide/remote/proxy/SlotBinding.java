/*
 * Declares a generic interface that adds nothing beyond what RemoteObject declares.
 */
package com.intellij.ide.remote.proxy;

public interface SlotBinding<T> extends RemoteObject {
}
