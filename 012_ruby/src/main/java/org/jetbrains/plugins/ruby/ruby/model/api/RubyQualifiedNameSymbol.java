package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.model.Pointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * A Ruby symbol named by a fully qualified name, like {@code A::B}.
 */
public interface RubyQualifiedNameSymbol extends RubySymbol, PresentableSymbol {
  @NotNull FQN getFqn();

  /**
   * @return the last segment of the qualified name
   */
  default @NotNull String getName() {
    // For A::B, this gives B.
    return getFqn().getShortName();
  }

  /**
   * @return the full path, segments joined by {@code ::}
   */
  default @NotNull String getQualifiedName() {
    // For A::B, this gives A::B.
    return getFqn().getFullPath();
  }

  /**
   * Narrowed so a restored pointer yields a qualified-name symbol.
   */
  @Override
  @NotNull Pointer<? extends RubyQualifiedNameSymbol> createPointer();
}
