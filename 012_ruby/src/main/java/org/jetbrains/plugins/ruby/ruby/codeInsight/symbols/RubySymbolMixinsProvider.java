/*
 * An extension point that lets plugins declare modules a symbol implicitly extends or includes,
 * beyond those written in code. Both defaults return an empty list, so a provider overrides only
 * what it needs. The static helpers concatenate the answers from every registered provider, in
 * registration order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RubySymbolMixinsProvider {
  ExtensionPointName<RubySymbolMixinsProvider> EP_NAME =
      ExtensionPointName.create("org.jetbrains.plugins.ruby.symbolMixinsProvider");

  @NotNull
  default List<? extends Symbol> getImplicitExtends(@NotNull Symbol symbol, @Nullable PsiElement context) {
    return Collections.emptyList();
  }

  @NotNull
  default List<? extends Symbol> getImplicitIncludes(@NotNull Symbol symbol, @Nullable PsiElement context) {
    return Collections.emptyList();
  }

  @NotNull
  static List<? extends Symbol> getAllImplicitExtends(@NotNull Symbol symbol, @Nullable PsiElement context) {
    // The results are flattened into one list, duplicates across providers are kept, and with no
    // providers the list is empty.
    return ContainerUtil.flatMap(EP_NAME.getExtensionList(), ext -> ext.getImplicitExtends(symbol, context));
  }

  @NotNull
  static List<? extends Symbol> getAllImplicitIncludes(@NotNull Symbol symbol, @Nullable PsiElement context) {
    return ContainerUtil.flatMap(EP_NAME.getExtensionList(), ext -> ext.getImplicitIncludes(symbol, context));
  }
}
