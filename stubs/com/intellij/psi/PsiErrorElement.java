// Stand-in for the host platform: a syntax error in a file.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
