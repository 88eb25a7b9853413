// Stand-in for the host platform: a postfix template that applies to the expressions its selector finds.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public abstract class PostfixTemplateWithExpressionSelector extends PostfixTemplate {
  private final PostfixTemplateExpressionSelector selector;

  protected PostfixTemplateWithExpressionSelector(String id, String name, String example,
                                                  PostfixTemplateExpressionSelector selector,
                                                  PostfixTemplateProvider provider) {
    super(id, name, example, provider);
    this.selector = selector;
  }

  @Override
  public boolean isApplicable(PsiElement context, Document copyDocument, int newOffset) {
    return selector.hasExpression(context, copyDocument, newOffset);
  }

  @Override
  public final void expand(PsiElement context, Editor editor) {
    selector.expandTemplate(context, editor, expression -> expandForChooseExpression(expression, editor));
  }

  protected abstract void expandForChooseExpression(PsiElement expression, Editor editor);
}
