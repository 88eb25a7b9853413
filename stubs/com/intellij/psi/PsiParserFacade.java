// Stand-in for the host platform: makes small elements (white space, comments) by parsing text. No language registers
// a parser here: no element is made.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiParserFacade {
  public static PsiParserFacade getInstance(Project project) {
    return new PsiParserFacade();
  }

  public PsiElement createWhiteSpaceFromText(String text) {
    return null;
  }
}
