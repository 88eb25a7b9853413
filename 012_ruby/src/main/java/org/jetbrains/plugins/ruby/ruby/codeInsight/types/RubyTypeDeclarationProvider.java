/*
 * Supplies targets for navigating to the type declaration of a Ruby expression. It infers the
 * expression's type and, when that type is backed by a symbol, returns every declaration of that
 * symbol found relative to the expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.codeInsight.navigation.actions.TypeDeclarationProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public final class RubyTypeDeclarationProvider implements TypeDeclarationProvider {

  public PsiElement[] getSymbolTypeDeclarations(@NotNull final PsiElement symbol) {

    if (symbol instanceof RExpression) {
      final RType type = ((RExpression)symbol).getType();
      if (type instanceof RSymbolType) {
        final Symbol typeSymbol = ((RSymbolType)type).getSymbol();
        final PsiElement[] declarations = PsiUtilCore.toPsiElementArray(typeSymbol.getAllDeclarations(symbol));

        for (PsiElement declaration : declarations) {
          // Asserts the converted array holds no null entries, reporting the originating element
          // on failure.
          assert declaration != null : symbol;
        }

        return declarations;
      }
    }

    // Null for elements that are not expressions or whose type is not a symbol type.
    return null;
  }
}
