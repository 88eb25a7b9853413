// Stand-in for the host platform: asks every registered test finder for the classes a test element tests.
package com.intellij.testIntegration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TestFinderHelper {
  private static final ExtensionPointName<TestFinder> EP_NAME = ExtensionPointName.create("com.intellij.testFinder");

  private TestFinderHelper() {
  }

  public static Collection<PsiElement> findClassesForTest(PsiElement element) {
    Set<PsiElement> result = new LinkedHashSet<>();
    for (TestFinder finder : EP_NAME.getExtensionList()) {
      result.addAll(finder.findClassesForTest(element));
    }
    return result;
  }
}
