/*
 * Declares an extension point through which plugins can replace the RSpec context symbol being
 * built at an invocation point. An implementation returns a new symbol, or null to keep the
 * current one.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecContextSymbol;

public interface RSpecContextSymbolProvider {
  ExtensionPointName<RSpecContextSymbolProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.testing.rspec.rspecContextSymbolProvider");

  /**
   * @param element invocation point
   * @param rSpecSymbol
   * @return new building symbol or null to remain
   */
  @Nullable
  RSpecContextSymbol getRSpecContextSymbol(@NotNull PsiElement element, @NotNull RSpecContextSymbol rSpecSymbol);
}
