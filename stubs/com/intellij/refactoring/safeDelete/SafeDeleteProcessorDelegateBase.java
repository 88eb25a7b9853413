// Stand-in for the host platform: takes part in safe delete for the elements it handles.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;
import java.util.List;

public abstract class SafeDeleteProcessorDelegateBase {
  public abstract boolean handlesElement(PsiElement element);

  /** The elements whose usages are searched when element is deleted. */
  public abstract Collection<? extends PsiElement> getElementsToSearch(PsiElement element, Module module,
                                                                     Collection<? extends PsiElement> allElementsToDelete);

  public abstract NonCodeUsageSearchInfo findUsages(PsiElement element, PsiElement[] allElementsToDelete, List<? super UsageInfo> result);

  public abstract Collection<PsiElement> getAdditionalElementsToDelete(PsiElement element,
                                                                       Collection<? extends PsiElement> allElementsToDelete,
                                                                       boolean askUser);

  public abstract Collection<String> findConflicts(PsiElement element, PsiElement[] allElementsToDelete);

  public abstract UsageInfo[] preprocessUsages(Project project, UsageInfo[] usages);

  public abstract void prepareForDeletion(PsiElement element);

  public abstract boolean isToSearchInComments(PsiElement element);

  public abstract void setToSearchInComments(PsiElement element, boolean enabled);

  public abstract boolean isToSearchForTextOccurrences(PsiElement element);

  public abstract void setToSearchForTextOccurrences(PsiElement element, boolean enabled);
}
