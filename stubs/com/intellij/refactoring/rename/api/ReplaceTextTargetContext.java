// Stand-in for the host platform: where text occurrences of a renamed target are looked for.
package com.intellij.refactoring.rename.api;

public enum ReplaceTextTargetContext {
  IN_COMMENTS_AND_STRINGS,
  IN_PLAIN_TEXT
}
