// Stand-in for the host platform: tells the editor's breadcrumbs which elements of a language to show and how.
package com.intellij.ui.breadcrumbs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public interface BreadcrumbsProvider {
  Language[] getLanguages();

  boolean acceptElement(PsiElement element);

  String getElementInfo(PsiElement element);

  default String getElementTooltip(PsiElement element) {
    return null;
  }
}
