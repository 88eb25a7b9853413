// Stand-in for the host platform: an element that other providers may add symbol references to.
package com.intellij.model.psi;

import com.intellij.psi.PsiElement;

public interface PsiExternalReferenceHost extends PsiElement {
}
