// Stand-in for the host platform: a leaf of the syntax tree (a token), with its element type.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface LeafPsiElement extends PsiElement {
  IElementType getElementType();
}
