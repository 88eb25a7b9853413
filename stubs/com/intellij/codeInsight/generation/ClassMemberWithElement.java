// Stand-in for the host platform: a class member backed by a code element.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;

public interface ClassMemberWithElement extends ClassMember {
  PsiElement getElement();
}
