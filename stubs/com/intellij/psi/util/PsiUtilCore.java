// Stand-in for the host platform: element helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import java.util.Collection;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class PsiUtilCore {
  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
    return collection.isEmpty() ? PsiElement.EMPTY_ARRAY : collection.toArray(PsiElement.EMPTY_ARRAY);
  }

  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }
}
