/*
 * Declares an interface with no members; implementing it requires no methods.
 */
package com.intellij.ide.coroutine.statistics;

public interface ConfigEntry {
}
