/*
 * An enum that declares no constants, so it has no values at all.
 */
package com.intellij.ide.account;

public enum PluginStateMarker {
}
