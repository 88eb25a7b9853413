package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiPolyVariantReference;

/** A reference of Ruby code: it resolves to elements and to the symbol they declare. */
public interface RPsiPolyVariantReference extends PsiPolyVariantReference {
  /**
   * The resolved symbol, given alongside the elements that multiResolve returns.
   */
  SymbolResolveResult resolveToSymbol();
}
