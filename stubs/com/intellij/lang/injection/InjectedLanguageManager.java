// Stand-in for the host platform: finds code of other languages injected into a file; nothing is injected here.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  public static InjectedLanguageManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The injected element at the offset of the host file: none, as no language is injected. */
  public PsiElement findInjectedElementAt(PsiFile hostFile, int hostDocumentOffset) {
    return null;
  }
}
