/*
 * Passes each element the platform supplies to a new RubyAnnotatorVisitor bound to the holder; as
 * DumbAware, it also runs while indexes are being built.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class RubyAnnotator implements Annotator, DumbAware {

  @Override
  public void annotate(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    psiElement.accept(new RubyAnnotatorVisitor(holder));
  }
}
