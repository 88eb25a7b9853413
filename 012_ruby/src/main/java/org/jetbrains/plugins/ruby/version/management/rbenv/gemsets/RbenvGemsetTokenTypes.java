package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.psi.tree.IElementType;

/**
 * The tokens of an rbenv gemsets file (".rbenv-gemsets", ".ruby-gemset"): gemset names, local
 * gemsets (folders given by a path starting with "."), and options such as "-global".
 */
public interface RbenvGemsetTokenTypes {
  /**
   * Each type is created once here; token types are compared by identity, so never construct
   * another with the same name.
   */
  IElementType GEMSET = new IElementType("RBENV_GEMSET", null);
  IElementType LOCAL_GEMSET = new IElementType("RBENV_LOCAL_GEMSET", null);
  IElementType OPTION = new IElementType("RBENV_OPTION", null);
}
