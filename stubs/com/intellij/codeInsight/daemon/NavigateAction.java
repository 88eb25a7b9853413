// Stand-in for the host platform: binds a gutter marker to a navigation action of the IDE.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public final class NavigateAction {
  private NavigateAction() {
  }

  /** The marker itself: the stand-in gutter shows no action menu, so there is nothing to bind. */
  public static <T extends PsiElement> LineMarkerInfo<T> setNavigateAction(LineMarkerInfo<T> info, String text, String originalActionId) {
    return info;
  }
}
