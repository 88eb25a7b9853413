/*
 * Narrows the platform Symbol contract so that pointers to RSpec symbols restore RSpec symbols.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

public interface RSpecSymbol extends Symbol {
  @Override
  @NotNull
  Pointer<? extends RSpecSymbol> createPointer();
}
