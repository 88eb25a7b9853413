package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class RubyHighlighter {
  public static final TextAttributesKey SIMPLE_STRING = TextAttributesKey.createTextAttributesKey("RUBY_STRING");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("RUBY_NUMBER");
  public static final TextAttributesKey SYMBOL = TextAttributesKey.createTextAttributesKey("RUBY_SYMBOL");
  /** Calls of methods that have parameter definitions. */
  public static final TextAttributesKey RUBY_PARAMDEF_CALL = TextAttributesKey.createTextAttributesKey("RUBY_PARAMDEF_CALL");
}
