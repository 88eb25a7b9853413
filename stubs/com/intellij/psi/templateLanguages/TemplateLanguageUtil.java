// Stand-in for the host platform: tells whether an element stands in a template file (a file of two languages,
// such as ERB). No template language is registered here, so no element does.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public final class TemplateLanguageUtil {
  private TemplateLanguageUtil() {
  }

  public static boolean isInsideTemplateFile(PsiElement element) {
    return false;
  }
}
