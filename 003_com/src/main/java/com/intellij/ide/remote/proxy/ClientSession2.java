/*
 * Adds nothing to RemoteObject; implementers need only its slot methods.
 */
package com.intellij.ide.remote.proxy;

public interface ClientSession2 extends RemoteObject {
}
