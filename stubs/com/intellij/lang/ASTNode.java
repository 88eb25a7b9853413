// Stand-in for the host platform: a node of a file's syntax tree.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode extends UserDataHolder {
  IElementType getElementType();

  String getText();

  default CharSequence getChars() {
    return getText();
  }

  TextRange getTextRange();

  int getStartOffset();

  int getTextLength();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  PsiElement getPsi();

  /** The node's element, which the caller knows to be of the given class. */
  default <T extends PsiElement> T getPsi(Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  /** The children whose element type is in the filter (all children for a null filter). */
  ASTNode[] getChildren(TokenSet filter);

  /** Puts the child before the anchor (at the end for a null anchor). */
  void addChild(ASTNode child, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  /** Moves the nodes from firstChild up to (not including) firstChildToNotAdd here, before the anchor. */
  default void addChildren(ASTNode firstChild, ASTNode firstChildToNotAdd, ASTNode anchorBefore) {
    for (ASTNode node = firstChild; node != null && node != firstChildToNotAdd; ) {
      ASTNode next = node.getTreeNext();
      addChild(node, anchorBefore);
      node = next;
    }
  }

  /** Removes the children from first up to (not including) firstWhichStays. */
  default void removeRange(ASTNode first, ASTNode firstWhichStays) {
    for (ASTNode node = first; node != null && node != firstWhichStays; ) {
      ASTNode next = node.getTreeNext();
      removeChild(node);
      node = next;
    }
  }
}
