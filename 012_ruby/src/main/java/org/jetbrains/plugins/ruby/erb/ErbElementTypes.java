package org.jetbrains.plugins.ruby.erb;

import com.intellij.psi.tree.IFileElementType;

/**
 * The root element types of an ERB file's views.
 */
public interface ErbElementTypes {
  /** The ERB view of a whole file: its tags and the Ruby code in them. */
  IFileElementType ERB_FILE = new IFileElementType("ERB_FILE", ErbLanguage.INSTANCE);
  /** The root of the Ruby code embedded in the tags. */
  IFileElementType RUBY_CODE_IN_ERB_ROOT = new IFileElementType("RUBY_CODE_IN_ERB_ROOT", ErbLanguage.INSTANCE);
}
