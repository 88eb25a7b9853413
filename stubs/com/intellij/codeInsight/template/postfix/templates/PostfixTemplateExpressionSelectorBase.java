// Stand-in for the host platform: an expression selector that filters the expressions it finds by a condition.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import java.util.List;

public abstract class PostfixTemplateExpressionSelectorBase implements PostfixTemplateExpressionSelector {
  protected final Condition<? super PsiElement> myAdditionalCondition;

  public PostfixTemplateExpressionSelectorBase(Condition<? super PsiElement> condition) {
    myAdditionalCondition = condition;
  }

  protected abstract List<PsiElement> getNonFilteredExpressions(PsiElement context, Document document, int offset);

  @Override
  public boolean hasExpression(PsiElement context, Document copyDocument, int newOffset) {
    return !getExpressions(context, copyDocument, newOffset).isEmpty();
  }

  @Override
  public List<PsiElement> getExpressions(PsiElement context, Document document, int offset) {
    // Filters only by the given condition in this stub; the platform also drops expressions that
    // do not end at the offset.
    return getNonFilteredExpressions(context, document, offset).stream()
      .filter(e -> myAdditionalCondition == null || myAdditionalCondition.value(e)).toList();
  }
}
