// Stand-in for the host platform: maps a source element to its tests and back; registered as a testFinder extension.
package com.intellij.testIntegration;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface TestFinder {
  PsiElement findSourceElement(PsiElement from);

  Collection<PsiElement> findTestsForClass(PsiElement element);

  Collection<PsiElement> findClassesForTest(PsiElement element);

  boolean isTest(PsiElement element);

  default boolean navigateToTestImmediately(PsiElement element) {
    return false;
  }
}
