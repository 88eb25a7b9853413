// Stand-in for the host platform: finds the expressions a postfix template may apply to.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import java.util.List;

public interface PostfixTemplateExpressionSelector {
  boolean hasExpression(PsiElement context, Document copyDocument, int newOffset);

  List<PsiElement> getExpressions(PsiElement context, Document document, int offset);

  /** Expands on the one expression found; with several, the first (as a chooser would offer it first). */
  default void expandTemplate(PsiElement context, Editor editor, Consumer<PsiElement> callback) {
    List<PsiElement> expressions = getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (!expressions.isEmpty()) callback.consume(expressions.get(0));
  }
}
