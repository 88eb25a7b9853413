// Stand-in for the host platform: a pass run over code before the formatter reformats it.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

public interface PreFormatProcessor {
  /** Changes the text in the range of the element and gives back the range the formatter is to work on then. */
  TextRange process(ASTNode element, TextRange range);
}
