package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** The colours of RDoc and YARD comments. */
public class RDocHighlighter {
  /** Names in comments that refer to code. */
  public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("RDOC_IDENTIFIER");
}
