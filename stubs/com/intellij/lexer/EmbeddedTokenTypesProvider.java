// Stand-in for the host platform: names the element type of code embedded in other files.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface EmbeddedTokenTypesProvider {
  String getName();

  IElementType getElementType();
}
