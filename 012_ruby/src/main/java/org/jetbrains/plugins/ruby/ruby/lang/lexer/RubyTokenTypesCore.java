package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The token types that code outside the lexer names most: {@code nil}, {@code true}, {@code false}, {@code ==},
 * {@code &&}, {@code ||}.
 */
public interface RubyTokenTypesCore {
  /**
   * Each field is its own IElementType instance, made once when the interface initialises; token
   * checks compare these by identity.
   */
  IElementType kNIL = new IElementType("nil", RubyLanguage.INSTANCE);
  IElementType kTRUE = new IElementType("true", RubyLanguage.INSTANCE);
  IElementType kFALSE = new IElementType("false", RubyLanguage.INSTANCE);
  IElementType tEQ = new IElementType("tEQ", RubyLanguage.INSTANCE);
  IElementType tAND = new IElementType("tAND", RubyLanguage.INSTANCE);
  IElementType tOR = new IElementType("tOR", RubyLanguage.INSTANCE);
}
