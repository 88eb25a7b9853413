package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

public interface TypedSymbol {
}
