package org.jetbrains.plugins.ruby.erb.psi.impl;

import org.jetbrains.plugins.ruby.erb.psi.ErbFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * The ERB file element; its Ruby code is read through the Ruby view of the same file.
 */
public interface ErbFileImpl extends ErbFile, RFile {
  /**
   * The Ruby view of this same ERB file, holding the code of its tags.
   */
  RFile getInnerRubyFile();
}
