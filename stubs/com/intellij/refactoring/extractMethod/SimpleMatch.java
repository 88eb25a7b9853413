// Stand-in for the host platform: a piece of code found to duplicate an extracted fragment, with the parameters
// that take other expressions there.
package com.intellij.refactoring.extractMethod;

import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.Map;

public class SimpleMatch {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final Map<String, String> myChangedParameters = new HashMap<>();

  public SimpleMatch(PsiElement start, PsiElement end) {
    myStartElement = start;
    myEndElement = end;
  }

  public PsiElement getStartElement() {
    return myStartElement;
  }

  public PsiElement getEndElement() {
    return myEndElement;
  }

  /** Parameter name to the text it stands for in this match. */
  public Map<String, String> getChangedParameters() {
    return myChangedParameters;
  }
}
