// Stand-in for the host platform: the settings group a persistent state belongs to.
package com.intellij.openapi.components;

public enum SettingsCategory {
  GENERAL, CODE, DATA_VIEWS, STEPPING, OTHER
}
