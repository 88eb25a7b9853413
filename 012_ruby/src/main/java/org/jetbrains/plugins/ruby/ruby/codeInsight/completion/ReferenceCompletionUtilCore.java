package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.openapi.util.Key;

/**
 * Holds the key shared between completion and the code that analyses references.
 */
public class ReferenceCompletionUtilCore {
  /** Marks the reference that completion is running on, so analyses do not take its partial text for a name. */
  public static final Key<Boolean> REFERENCE_BEING_COMPLETED = Key.create("REFERENCE_BEING_COMPLETED");
}
