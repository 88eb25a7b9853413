package org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/** The Ruby 1.9+ lexer's token types: the common ones and the variables and symbols named by their sigils. */
public interface Ruby19TokenTypes extends RubyTokenTypes {
  /** {@code @name} */
  IElementType tIVAR = new IElementType("tIVAR", RubyLanguage.INSTANCE);
  /** {@code @@name} */
  IElementType tCVAR = new IElementType("tCVAR", RubyLanguage.INSTANCE);
  /** {@code $name} */
  IElementType tGVAR = new IElementType("tGVAR", RubyLanguage.INSTANCE);
  /** A method name ending in {@code =} ({@code name=}). */
  IElementType tAID = new IElementType("tAID", RubyLanguage.INSTANCE);
  /** The text of a symbol, indexed as a literal. */
  IElementType tSYMBOLS_CONTENT = new IElementType("tSYMBOLS_CONTENT", RubyLanguage.INSTANCE);
}
