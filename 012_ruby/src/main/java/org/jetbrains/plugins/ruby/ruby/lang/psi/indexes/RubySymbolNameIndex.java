package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

public class RubySymbolNameIndex {
}
