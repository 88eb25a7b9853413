// Stand-in for the host platform: compares PSI trees by structure.
package com.intellij.codeInsight;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

public final class PsiEquivalenceUtil {
  private PsiEquivalenceUtil() {
  }

  /** Same kinds of elements in the same shape with the same leaf texts; white space and comments do not count. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    List<PsiElement> children1 = significantChildren(element1);
    List<PsiElement> children2 = significantChildren(element2);
    if (children1.isEmpty() && children2.isEmpty()) return element1.getText().equals(element2.getText());
    if (children1.size() != children2.size()) return false;
    for (int i = 0; i < children1.size(); i++) {
      if (!areElementsEquivalent(children1.get(i), children2.get(i))) return false;
    }
    return true;
  }

  private static List<PsiElement> significantChildren(PsiElement element) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      if (!(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment)) result.add(child);
    }
    return result;
  }
}
