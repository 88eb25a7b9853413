/*
 * Declares an enum with no constants, so it has no states.
 */
package com.intellij.ide.remote.proxy;

public enum HandlerState {
}
