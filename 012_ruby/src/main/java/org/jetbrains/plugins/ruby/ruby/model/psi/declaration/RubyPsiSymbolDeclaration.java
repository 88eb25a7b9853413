/*
 * Narrows the platform PsiSymbolDeclaration so that a Ruby declaration reports a non-null
 * RubySymbol as its declared symbol.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

public interface RubyPsiSymbolDeclaration extends PsiSymbolDeclaration {
  @Override
  @NotNull
  RubySymbol getSymbol();
}
