/*
 * Declares a symbol reference that can also report its own problems into an inspection's problem
 * holder, whether running on the fly or in batch.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.model.psi.PsiSymbolReference;

import org.jetbrains.annotations.NotNull;

/**
 * Implementors should also provide implementation of {@link PsiSymbolReference#resolveReference()}
 */
public interface RubyParamDefInspectableReference extends PsiSymbolReference {
  void inspectReference(@NotNull ProblemsHolder results, boolean onTheFly);
}
