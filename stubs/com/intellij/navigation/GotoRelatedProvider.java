// Stand-in for the host platform: contributes items to the "go to related" list of an element.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

public abstract class GotoRelatedProvider {
  public List<? extends GotoRelatedItem> getItems(PsiElement psiElement) {
    return Collections.emptyList();
  }
}
