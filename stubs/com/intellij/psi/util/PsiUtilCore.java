// Stand-in for the host platform: element helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import java.util.Collection;

public class PsiUtilCore {
  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
    return collection.isEmpty() ? PsiElement.EMPTY_ARRAY : collection.toArray(PsiElement.EMPTY_ARRAY);
  }
}
