// Stand-in for the host platform: finds what is declared at a place in code.
package com.intellij.pom;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

public abstract class PomDeclarationSearcher {
  public static final ExtensionPointName<PomDeclarationSearcher> EP_NAME = ExtensionPointName.create("com.intellij.pom.declarationSearcher");

  public abstract void findDeclarationsAt(PsiElement element, int offsetInElement, Consumer<? super PomTarget> consumer);
}
