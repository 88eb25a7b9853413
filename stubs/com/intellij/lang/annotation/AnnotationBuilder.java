// Stand-in for the host platform: builds one annotation of a holder.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface AnnotationBuilder {
  AnnotationBuilder range(PsiElement element);

  AnnotationBuilder range(TextRange range);

  AnnotationBuilder textAttributes(TextAttributesKey key);

  void create();
}
