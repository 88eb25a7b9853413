// Stand-in for the host platform: the token of plain-text files.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PlainTextTokenTypes {
  IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", null);
}
