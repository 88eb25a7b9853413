package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class RBoolBinExpressionImpl {
  /** The other operator of the pair {@code &&}/{@code ||} or {@code and}/{@code or}; null for any other operator. */
  public static IElementType getSwitchedOperation(IElementType operation) {
    // Symbolic and keyword forms stay apart: && pairs with ||, never with or, since Ruby gives
    // them different precedence.
    if (operation == RubyTokenTypes.tAND) return RubyTokenTypes.tOR;
    if (operation == RubyTokenTypes.tOR) return RubyTokenTypes.tAND;
    if (operation == RubyTokenTypes.kAND) return RubyTokenTypes.kOR;
    if (operation == RubyTokenTypes.kOR) return RubyTokenTypes.kAND;
    return null;
  }
}
