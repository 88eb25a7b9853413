// Stand-in for the host platform: rename helpers.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

public final class RenameUtil {
  private RenameUtil() {
  }

  /** Points the usage's reference at the new name. */
  public static void rename(UsageInfo usage, String newName) {
    PsiReference reference = usage.getReference();
    if (reference != null) reference.handleElementRename(newName);
  }
}
