/*
 * Refuses find-usages for every element and gives all labels as empty strings, except that an Erb
 * file's descriptive name is its file name.
 */
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbFile;

public final class ErbFindUsagesProvider implements FindUsagesProvider {
  @Override
  public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
    // Returning false means the other methods are only reached by callers that ask for labels
    // directly.
    return false;
  }

  @Override
  public String getHelpId(@NotNull PsiElement psiElement) {
    return null;
  }

  @NotNull
  @Override
  public String getType(@NotNull PsiElement element) {
    return "";
  }

  @NotNull
  @Override
  public String getDescriptiveName(@NotNull PsiElement element) {
    // Any other element kind falls through to the empty string, which satisfies the non-null
    // contract.
    if (element instanceof ErbFile) {
      return ((ErbFile)element).getName();
    }
    return "";
  }

  @NotNull
  @Override
  public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
    return "";
  }

}
