/*
 * Declares an enum with no constants, so no ChannelState value exists.
 */
package com.intellij.ide.remote.server;

public enum ChannelState {
}
