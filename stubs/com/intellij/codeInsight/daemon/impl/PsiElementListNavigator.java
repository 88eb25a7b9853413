// Stand-in for the host platform: lets the user pick one of several places to go to. There is no screen here: no
// chooser is shown.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.NavigatablePsiElement;

import javax.swing.ListCellRenderer;

public final class PsiElementListNavigator {
  private PsiElementListNavigator() {
  }

  public static void openTargets(Editor editor, NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 ListCellRenderer<?> listRenderer) {
  }

  public static void openTargets(java.awt.event.MouseEvent e, NavigatablePsiElement[] targets, String title,
                                 String findUsagesTitle, ListCellRenderer<?> listRenderer) {
  }
}
