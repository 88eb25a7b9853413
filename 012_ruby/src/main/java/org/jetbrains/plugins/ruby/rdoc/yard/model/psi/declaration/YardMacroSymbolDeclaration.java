/*
 * Holds one declaration of a YARD macro symbol. It keeps the PSI element that contains the
 * declaration, the text range of the declaring directive within that element, and the symbol
 * itself, all fixed at construction. The usage it reports is built from this object and classified
 * as a declaration usage.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.model.usages.YardUsageTypes;

public final class YardMacroSymbolDeclaration implements RenamablePsiSymbolDeclaration {

  private final @NotNull PsiElement myElement;
  /**
   * The range is relative to the start of myElement, not the file; the provider fills it with the
   * directive's range inside its parent comment.
   */
  private final @NotNull TextRange myRangeInElement;
  private final @NotNull YardMacroSymbol mySymbol;

  public YardMacroSymbolDeclaration(@NotNull PsiElement element,
                                    @NotNull TextRange rangeInElement,
                                    @NotNull YardMacroSymbol symbol) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySymbol = symbol;
  }

  @Override
  public @NotNull PsiElement getDeclaringElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInDeclaringElement() {
    return myRangeInElement;
  }

  @Override
  public @NotNull YardMacroSymbol getSymbol() {
    return mySymbol;
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    // The usage wraps this declaration itself, so it points at the same element and range that the
    // getters above return.
    return PsiUsageFactory.classifiedUsage(this, YardUsageTypes.USAGE_TYPE_DECLARATION);
  }
}
