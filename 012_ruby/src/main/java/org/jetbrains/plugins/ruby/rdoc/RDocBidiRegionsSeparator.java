/*
 * Passes RDoc whitespace and character token types to the platform's token-set separator, which
 * places bidi region borders between adjacent tokens by their membership in this set.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.openapi.editor.bidi.TokenSetBidiRegionsSeparator;
import com.intellij.psi.tree.TokenSet;

public final class RDocBidiRegionsSeparator extends TokenSetBidiRegionsSeparator {
  public RDocBidiRegionsSeparator() {
    super(TokenSet.create(RDocTokenTypes.WHITESPACE, RDocTokenTypes.CHARACTER));
  }
}
