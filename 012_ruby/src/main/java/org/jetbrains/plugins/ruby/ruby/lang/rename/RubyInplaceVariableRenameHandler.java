/*
 * Allows in-place renaming only for Ruby identifiers whose use scope is local, and creates the
 * Ruby renamer that warns about name clashes once the rename ends.
 */
package org.jetbrains.plugins.ruby.ruby.lang.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenameHandler;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyInplaceVariableRenameHandler extends VariableInplaceRenameHandler {

  protected boolean isAvailable(@Nullable PsiElement element, @NotNull Editor editor, @NotNull PsiFile file) {
    // Non-identifiers and identifiers whose use scope is not a LocalSearchScope are rejected.
    return element instanceof RIdentifier && element.getUseScope() instanceof LocalSearchScope;
  }

  @Nullable
  protected VariableInplaceRenamer createRenamer(@NotNull PsiElement elementToRename, @NotNull Editor editor) {
    // The cast assumes the accepted element is a PsiNamedElement, which the renamer's constructor
    // requires.
    return new RubyInplaceRenamer((PsiNamedElement) elementToRename, editor);
  }
}
