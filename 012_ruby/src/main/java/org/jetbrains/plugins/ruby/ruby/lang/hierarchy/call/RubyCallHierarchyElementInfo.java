package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * One caller or callee of the call hierarchy: the element, whether it was resolved for sure, and how many calls it
 * stands for.
 */
final class RubyCallHierarchyElementInfo {
  private final PsiElement myElement;
  private final boolean myIsValidResult;
  private final int myUsageCount;

  /**
   * Every field is set once here and only read afterwards; usageCount is stored as given, with no
   * check on its range.
   */
  RubyCallHierarchyElementInfo(@NotNull PsiElement element, boolean isValidResult, int usageCount) {
    myElement = element;
    myIsValidResult = isValidResult;
    myUsageCount = usageCount;
  }

  public @NotNull PsiElement getPsiElement() {
    return myElement;
  }

  public boolean isValidResult() {
    return myIsValidResult;
  }

  public int getUsageCount() {
    return myUsageCount;
  }
}
