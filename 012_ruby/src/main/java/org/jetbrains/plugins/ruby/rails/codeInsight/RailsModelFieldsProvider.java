/*
 * Extension point through which plug-ins add field symbols to a Rails model symbol, with
 * implementations registered under EP_NAME.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RailsModelFieldsProvider {
  ExtensionPointName<RailsModelFieldsProvider> EP_NAME = new ExtensionPointName<>("org.jetbrains.plugins.ruby.railsModelFieldsProvider");

  /**
   * Must not return null, and context may be null when no PSI element is at hand.
   */
  @NotNull
  List<? extends Symbol> getFieldsSymbols(@NotNull Symbol modelSymbol, @Nullable PsiElement context);
}
