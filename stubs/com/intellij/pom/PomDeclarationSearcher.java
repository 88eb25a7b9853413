// Stand-in for the host platform: finds the targets declared at an offset of an element; registered as
// pom.declarationSearcher extensions.
package com.intellij.pom;

import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

public abstract class PomDeclarationSearcher {
  public abstract void findDeclarationsAt(PsiElement element, int offsetInElement, Consumer<? super PomTarget> consumer);
}
