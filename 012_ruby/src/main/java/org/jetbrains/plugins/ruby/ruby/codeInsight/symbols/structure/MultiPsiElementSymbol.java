/*
 * Symbol backed by several PSI elements at once, with no parent symbol; the element list is fixed
 * at construction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

public class MultiPsiElementSymbol extends SymbolImpl {
  private final Collection<PsiElement> myPsiElements;

  public MultiPsiElementSymbol(Project project,
                               @NotNull Collection<? extends PsiElement> psiElements,
                               @NotNull String name,
                               Type type) {
    super(project, name, type, null);
    // List.copyOf snapshots the caller's collection, so later changes to it do not affect this
    // symbol, and it throws on null entries.
    myPsiElements = List.copyOf(psiElements);
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // Validity is rechecked on each call, so elements invalidated by edits drop out.
    return ContainerUtil.filter(myPsiElements, PsiElement::isValid);
  }

  @Override
  public PsiElement getPsiElement() {
    // Returns the first stored element even if it is no longer valid, or null when the collection
    // was empty.
    return ContainerUtil.getFirstItem(myPsiElements);
  }
}
