// Stand-in for the host platform: helpers of the "previous/next method" editor actions.
package com.intellij.codeInsight.navigation;

import com.intellij.psi.PsiElement;
import java.util.Arrays;
import java.util.Collection;

public final class MethodUpDownUtil {
  private MethodUpDownUtil() {
  }

  /** The text offsets of the elements, sorted. */
  public static int[] offsetsFromElements(Collection<? extends PsiElement> elements) {
    int[] offsets = elements.stream().mapToInt(PsiElement::getTextOffset).toArray();
    Arrays.sort(offsets);
    return offsets;
  }
}
