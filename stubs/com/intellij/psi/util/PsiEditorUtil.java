// Stand-in for the host platform: finds the editor an element is shown in. No editors are open here.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public final class PsiEditorUtil {
  private PsiEditorUtil() {
  }

  public static Editor findEditor(PsiElement element) {
    return null;
  }
}
