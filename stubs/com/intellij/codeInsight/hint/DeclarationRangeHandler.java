// Stand-in for the host platform: the part of a declaration shown as its context (a class or method header).
package com.intellij.codeInsight.hint;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface DeclarationRangeHandler<T extends PsiElement> {
  TextRange getDeclarationRange(T container);
}
