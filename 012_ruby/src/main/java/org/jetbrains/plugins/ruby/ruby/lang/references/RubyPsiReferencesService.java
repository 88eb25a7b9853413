package org.jetbrains.plugins.ruby.ruby.lang.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;

/** Gives the references that the registered reference providers find in an element. */
public interface RubyPsiReferencesService {
  /**
   * By its contract this is never null, even when no provider finds a reference.
   */
  PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement context);
}
