package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

public class RubySymbolsLookupCache {
}
