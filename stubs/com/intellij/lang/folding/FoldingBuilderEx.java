// Stand-in for the host platform: builds the foldable regions of a file and their placeholders.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

public abstract class FoldingBuilderEx {
  /** The regions to fold under root; quick asks for those found without resolving. */
  public abstract FoldingDescriptor[] buildFoldRegions(PsiElement root, Document document, boolean quick);

  /** The text shown in place of the folded node. */
  public abstract String getPlaceholderText(ASTNode node);

  public abstract boolean isCollapsedByDefault(ASTNode node);
}
