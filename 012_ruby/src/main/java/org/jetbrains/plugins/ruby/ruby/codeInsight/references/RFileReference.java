package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;

public interface RFileReference {

  PsiElement handleElementRename(String text);
}
