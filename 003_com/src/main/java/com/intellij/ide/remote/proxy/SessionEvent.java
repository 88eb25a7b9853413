/*
 * Declares SessionEvent as an interface with no members of its own.
 */
package com.intellij.ide.remote.proxy;

public interface SessionEvent {
}
