package org.jetbrains.plugins.ruby.erb.ruby;

import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The parser definition of the Ruby view of an ERB file.
 */
public class ErbRubyParserDefinition {
  /** The element type of the Ruby view of a whole ERB file. */
  public static final IFileElementType FILE = new IFileElementType("ERB_RUBY_FILE", RubyLanguage.INSTANCE);
}
