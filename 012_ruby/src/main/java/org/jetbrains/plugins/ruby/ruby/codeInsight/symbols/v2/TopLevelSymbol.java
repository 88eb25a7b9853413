package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

/**
 * The top level of a file (or of the whole program): the namespace of what is declared outside any class or module.
 */
public interface TopLevelSymbol extends ScopeSymbol {
}
