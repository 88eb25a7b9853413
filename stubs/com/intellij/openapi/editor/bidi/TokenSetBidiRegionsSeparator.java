// Stand-in for the host platform: a region border next to each token of a set.
package com.intellij.openapi.editor.bidi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class TokenSetBidiRegionsSeparator extends BidiRegionsSeparator {
  private final TokenSet tokens;

  public TokenSetBidiRegionsSeparator(TokenSet tokens) {
    this.tokens = tokens;
  }

  @Override
  public boolean createBorderBetweenTokens(IElementType previousTokenType, IElementType tokenType) {
    return tokens.contains(previousTokenType) || tokens.contains(tokenType);
  }
}
