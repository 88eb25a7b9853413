package org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19;

import com.intellij.psi.tree.IElementType;

public class Ruby19TokenTypes {
}
