// Stand-in for the host platform: a node of a lighter syntax tree (no PSI behind it).
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface LighterASTNode {
  IElementType getTokenType();
}
