package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class RubyHighlighter {
  /**
   * Each string is the name colour schemes save their settings under, so renaming one drops the
   * settings saved under the old name.
   */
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
  /** Keys of hashes: symbol keys and {@code key:} labels. */
  public static final TextAttributesKey HASH_KEY = TextAttributesKey.createTextAttributesKey("RUBY_HASH_KEY");
  /** Constants where they are declared: assigned, or named by a class or module. */
  public static final TextAttributesKey CONSTANT_DECLARATION = TextAttributesKey.createTextAttributesKey("RUBY_CONSTANT_DECLARATION");
  /** Regexp match references: {@code $&}, {@code $1}. */
  public static final TextAttributesKey GROUP_REF = TextAttributesKey.createTextAttributesKey("RUBY_GROUP_REF");
  public static final TextAttributesKey LOCAL_VARIABLE = TextAttributesKey.createTextAttributesKey("RUBY_LOCAL_VARIABLE");
  /** The delimiters and text of strings with substitutions. */
  public static final TextAttributesKey INTERPOLATED_STRING = TextAttributesKey.createTextAttributesKey("RUBY_INTERPOLATED_STRING");
  /** Calls of a known call type ({@code require}, {@code attr_reader}, ...). */
  public static final TextAttributesKey RUBY_SPECIFIC_CALL = TextAttributesKey.createTextAttributesKey("RUBY_SPECIFIC_CALL");
}
