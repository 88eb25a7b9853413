package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * FILE is one shared instance, so file nodes are compared with it by identity.
 */
public class RubyParserDefinition {
  /** The element type of a whole Ruby file. */
  public static final IFileElementType FILE = new IFileElementType("RUBY_FILE", RubyLanguage.INSTANCE);
}
