package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

public class AliasSymbol {
}
