package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.ResolveResult;

public interface RPsiPolyVariantReference {
  ResolveResult[] multiResolve(boolean value);

  SymbolResolveResult resolveToSymbol();
}
