/*
 * Marks a reference that can add its own completion variants. The default `addCompletions` adds
 * nothing, so each implementer overrides it to push lookup items into the result set.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiReference;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public interface PsiReferenceWithCompletion extends PsiReference {
  default void addCompletions(@NotNull CompletionParameters parameters,
                              @NotNull ProcessingContext context,
                              @NotNull CompletionResultSet result) {
  }
}
