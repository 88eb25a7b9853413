package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class RubyHighlighter {
  public static final TextAttributesKey SIMPLE_STRING = TextAttributesKey.createTextAttributesKey("RUBY_STRING");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("RUBY_NUMBER");
  public static final TextAttributesKey SYMBOL = TextAttributesKey.createTextAttributesKey("RUBY_SYMBOL");
  public static final TextAttributesKey CONSTANT = TextAttributesKey.createTextAttributesKey("RUBY_CONSTANT");
  public static final TextAttributesKey GVAR = TextAttributesKey.createTextAttributesKey("RUBY_GVAR");
  public static final TextAttributesKey METHOD_NAME = TextAttributesKey.createTextAttributesKey("RUBY_METHOD_NAME");
  public static final TextAttributesKey PARAMETER = TextAttributesKey.createTextAttributesKey("RUBY_PARAMETER");
  /** The text of documentation comments. */
  public static final TextAttributesKey DOCUMENTATION_TEXT = TextAttributesKey.createTextAttributesKey("RUBY_DOCUMENTATION_TEXT");
  /** Calls of methods that have parameter definitions. */
  public static final TextAttributesKey RUBY_PARAMDEF_CALL = TextAttributesKey.createTextAttributesKey("RUBY_PARAMDEF_CALL");
}
