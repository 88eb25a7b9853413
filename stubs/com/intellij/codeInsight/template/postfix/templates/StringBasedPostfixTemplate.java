// Stand-in for the host platform: a postfix template given as a live-template text in which $expr$ stands for the
// chosen expression.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public abstract class StringBasedPostfixTemplate extends PostfixTemplateWithExpressionSelector {
  protected StringBasedPostfixTemplate(String name, String example, PostfixTemplateExpressionSelector selector,
                                       PostfixTemplateProvider provider) {
    super(null, name, example, selector, provider);
  }

  public abstract String getTemplateString(PsiElement element);

  public void setVariables(Template template, PsiElement element) {
  }

  protected PsiElement getElementToRemove(PsiElement expr) {
    return expr;
  }

  protected boolean shouldReformat() {
    return true;
  }

  /** Deletes the expression and starts the template at its place, $expr$ holding the expression's text. */
  @Override
  public void expandForChooseExpression(PsiElement expr, Editor editor) {
    PsiElement elementToRemove = getElementToRemove(expr);
    editor.getDocument().deleteString(elementToRemove.getTextRange().getStartOffset(),
                                      elementToRemove.getTextRange().getEndOffset());
    TemplateManager manager = TemplateManager.getInstance(expr.getProject());
    Template template = manager.createTemplate("", "", getTemplateString(expr));
    template.addVariable("expr", new TextExpression(expr.getText()), false);
    setVariables(template, expr);
    template.setToReformat(shouldReformat());
    manager.startTemplate(editor, template);
  }
}
