/*
 * Symbol for a Ruby instance variable, always typed as an instance field, whose declarations come
 * from the symbol index.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public class FieldSymbol extends PsiElementSymbol<RInstanceVariable> {
  public FieldSymbol(@NotNull RInstanceVariable psiElement,
                     @Nullable String name,
                     @Nullable Symbol parent) {
    super(psiElement, name, Type.INSTANCE_FIELD, parent);
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // Falls back to the variable this symbol was built from when the index finds nothing and that
    // variable is still valid; returns an empty collection when neither holds.
    var result = getDeclarationPointsFromIndex(invocationPoint);
    var element = getPsiElement();
    return result.isEmpty() && element.isValid() ? List.of(element) : result;
  }
}
