/*
 * Runs RubySlowAnnotatorVisitor on each element; unlike the other annotators it is not DumbAware,
 * so it does not run while indexes are being built.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class RubySlowAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    element.accept(new RubySlowAnnotatorVisitor(holder));
  }
}
