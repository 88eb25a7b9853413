package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RSymbolType {
  Symbol getSymbol();
}
