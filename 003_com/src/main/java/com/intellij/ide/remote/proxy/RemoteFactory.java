/*
 * Extends RemoteObject without adding members; it is a distinct remote type.
 */
package com.intellij.ide.remote.proxy;

public interface RemoteFactory extends RemoteObject {
}
