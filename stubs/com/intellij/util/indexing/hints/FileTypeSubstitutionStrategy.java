// Stand-in for the host platform: whether an index looks at a file's type before or after language substitution.
package com.intellij.util.indexing.hints;

public enum FileTypeSubstitutionStrategy {
  BEFORE_SUBSTITUTION, AFTER_SUBSTITUTION
}
