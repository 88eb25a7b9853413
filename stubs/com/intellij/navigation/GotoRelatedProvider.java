// Stand-in for the host platform: gives the related items of an element, or of the element or editor of a data context.
package com.intellij.navigation;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class GotoRelatedProvider {
  public List<? extends GotoRelatedItem> getItems(PsiElement psiElement) {
    return List.of();
  }

  public List<? extends GotoRelatedItem> getItems(DataContext context) {
    return List.of();
  }
}
