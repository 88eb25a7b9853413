package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.indexing.ID;

import java.util.List;

/** The index of YARD macro declarations: a macro's name to the ranges of its declarations in each file. */
public final class YardMacroNamesIndex {
  public static final ID<String, List<TextRange>> KEY = ID.create("yard.macro.names");

  private YardMacroNamesIndex() {
  }
}
