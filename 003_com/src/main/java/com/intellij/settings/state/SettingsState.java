/*
 * Declares SettingsState as an interface with no members of its own.
 */
package com.intellij.settings.state;

public interface SettingsState {
}
