package com.intellij.ide.coroutine.statistics;

/**
 * The kinds of remote object the statistics name. Its constants are reached through the member table.
 */
public enum RemoteHandle {
}
