package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RubyInsertHandlerProvider {
  /**
   * Implementations are consulted in registration order by RubyInsertHandlerExtensionsManager;
   * returning null passes the symbol to the next provider.
   */
  ExtensionPointName<RubyInsertHandlerProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyInsertHandlerProvider");

  /**
   * You can provide specialized insert handler (like insert block) for method.
   *
   * @return insert handler creator for found symbol
   */
  @Nullable
  MethodInsertHandlerCreator getHandlerFor(@NotNull Symbol symbol);
}
