// Stand-in for the host platform: whether a single completion item is inserted without showing the list.
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy {
  NEVER_AUTOCOMPLETE, SETTINGS_DEPENDENT, GIVE_CHANCE_TO_OVERWRITE, ALWAYS_AUTOCOMPLETE
}
