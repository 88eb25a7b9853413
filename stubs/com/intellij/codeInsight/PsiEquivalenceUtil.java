// Stand-in for the host platform: tells whether two code elements are the same code.
package com.intellij.codeInsight;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;

public final class PsiEquivalenceUtil {
  private PsiEquivalenceUtil() {
  }

  /** Equivalent with references compared by what they resolve to, white space and comments left out. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return areEquivalent(element1, element2, null, false);
  }

  /**
   * Same kind of element with equivalent children (white space, and comments unless significant, left out), leaves
   * with the same text; references must resolve to the same element or to elements the given test accepts.
   */
  public static boolean areEquivalent(PsiElement element1, PsiElement element2,
                                      BiPredicate<? super PsiElement, ? super PsiElement> resolvedElementsEquivalence,
                                      boolean areCommentsSignificant) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    PsiReference ref1 = element1.getReference();
    if (ref1 != null) {
      PsiReference ref2 = element2.getReference();
      if (ref2 == null) return false;
      PsiElement resolved1 = ref1.resolve();
      PsiElement resolved2 = ref2.resolve();
      if (!Objects.equals(resolved1, resolved2) &&
          (resolvedElementsEquivalence == null || !resolvedElementsEquivalence.test(resolved1, resolved2))) {
        return false;
      }
    }
    List<PsiElement> children1 = significantChildren(element1, areCommentsSignificant);
    List<PsiElement> children2 = significantChildren(element2, areCommentsSignificant);
    if (children1.size() != children2.size()) return false;
    if (children1.isEmpty()) return element1.getText().equals(element2.getText());
    for (int i = 0; i < children1.size(); i++) {
      if (!areEquivalent(children1.get(i), children2.get(i), resolvedElementsEquivalence, areCommentsSignificant)) return false;
    }
    return true;
  }

  private static List<PsiElement> significantChildren(PsiElement element, boolean areCommentsSignificant) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      if (child instanceof PsiWhiteSpace || !areCommentsSignificant && child instanceof PsiComment) continue;
      result.add(child);
    }
    return result;
  }
}
