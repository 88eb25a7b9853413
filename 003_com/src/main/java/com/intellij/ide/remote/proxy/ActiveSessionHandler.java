/*
 * Single-method interface; syncState takes no arguments and returns nothing.
 */
package com.intellij.ide.remote.proxy;

public interface ActiveSessionHandler {
    void syncState();
}
