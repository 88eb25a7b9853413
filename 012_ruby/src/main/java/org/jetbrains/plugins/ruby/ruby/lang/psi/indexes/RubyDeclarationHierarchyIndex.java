package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

public class RubyDeclarationHierarchyIndex {
}
