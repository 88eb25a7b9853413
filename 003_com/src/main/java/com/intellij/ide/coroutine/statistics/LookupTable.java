package com.intellij.ide.coroutine.statistics;

/**
 * The statistics event kinds. Its constants are reached through the member table.
 */
public enum LookupTable {
}
