// Stand-in for the host platform: refactoring helpers (whether an element may be changed).
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** Whether the element may be changed; there is no one to ask to make a read-only file writable. */
  public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
    return element.isWritable();
  }
}
