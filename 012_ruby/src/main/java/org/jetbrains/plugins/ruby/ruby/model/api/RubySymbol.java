package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * A symbol of the Ruby model: a class, module, constant, global variable or numbered parameter.
 */
public interface RubySymbol extends Symbol {
  /**
   * Narrowed so that restoring a pointer yields a RubySymbol.
   */
  @Override
  @NotNull Pointer<? extends RubySymbol> createPointer();
}
