// Stand-in for the host platform: finds the declarations of a symbol's type (go to type declaration).
package com.intellij.codeInsight.navigation.actions;

import com.intellij.psi.PsiElement;

public interface TypeDeclarationProvider {
  PsiElement[] getSymbolTypeDeclarations(PsiElement symbol);
}
