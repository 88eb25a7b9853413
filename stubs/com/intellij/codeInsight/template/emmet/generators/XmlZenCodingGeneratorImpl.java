// Stand-in for the host platform: the generator of markup abbreviations (Emmet) for XML-like languages.
package com.intellij.codeInsight.template.emmet.generators;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class XmlZenCodingGeneratorImpl {
  protected boolean isMyLanguage(Language language) {
    // This stub never accepts a language, unlike the platform, which accepts XML languages.
    return false;
  }

  public boolean isMyContext(PsiElement context) {
    return context != null && isMyLanguage(context.getLanguage());
  }
}
