package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

public class SymbolHierarchy {
}
