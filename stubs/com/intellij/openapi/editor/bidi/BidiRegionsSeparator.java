// Stand-in for the host platform: says where text of a language splits into separate bidirectional-text regions.
package com.intellij.openapi.editor.bidi;

import com.intellij.psi.tree.IElementType;

public abstract class BidiRegionsSeparator {
  public abstract boolean createBorderBetweenTokens(IElementType previousTokenType, IElementType tokenType);
}
