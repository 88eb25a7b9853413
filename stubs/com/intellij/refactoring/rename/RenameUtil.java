// Stand-in for the host platform: rename helpers.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;

import java.util.Map;

public final class RenameUtil {
  private RenameUtil() {
  }

  /** Points the usage's reference at the new name. */
  public static void rename(UsageInfo usage, String newName) {
    PsiReference reference = usage.getReference();
    if (reference != null) reference.handleElementRename(newName);
  }

  /** The references to the element, as the usages a rename to newName changes; strings, comments and plain text are not searched here. */
  public static UsageInfo[] findUsages(PsiElement element, String newName, boolean searchInStringsAndComments,
                                       boolean searchForTextOccurrences, Map<? extends PsiElement, String> allRenames) {
    // newName, allRenames and both search flags are ignored here, unlike the platform.
    return ReferencesSearch.search(element).findAll().stream().map(UsageInfo::new).toArray(UsageInfo[]::new);
  }
}
