/*
 * Rewrites the ternary expression around the caret as an if/else expression. isAvailable requires
 * an enclosing ternary with both branches present. invoke rebuilds the code as text from the
 * condition and branch texts, parses it with the element factory and replaces the ternary with the
 * result. For example, `x = c ? 1 : 2` becomes `x = if c` with then branch 1 and else branch 2.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class TernaryOperatorToIfIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  private static final Logger LOG = Logger.getInstance(TernaryOperatorToIfIntention.class);

  @Override
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.ternary.to.if");
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.ternary.to.if");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return false;
    // The caret may be anywhere inside the ternary, because the nearest enclosing ternary is used.
    final RTernaryExpression ternaryOperator = PsiTreeUtil.getParentOfType(element, RTernaryExpression.class);
    if (ternaryOperator == null) return false;
    final RPsiElement falseCommand = ternaryOperator.getFalseCommand();
    final RPsiElement trueCommand = ternaryOperator.getTrueCommand();
    return falseCommand != null && trueCommand != null;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RTernaryExpression ternary = PsiTreeUtil.getParentOfType(element, RTernaryExpression.class);
    // invoke checks the same conditions as isAvailable again and returns without changes if the
    // tree no longer holds a complete ternary.
    if (ternary == null) return;

    final RCondition condition = ternary.getCondition();
    final RPsiElement trueCommand = ternary.getTrueCommand();
    final RPsiElement falseCommand = ternary.getFalseCommand();

    if (condition == null || trueCommand == null || falseCommand == null) return;

    final String conditionText = condition.getText();
    final String thenBlockText = trueCommand.getText();
    final String elseBlockText = falseCommand.getText();
    // The if is wrapped in parentheses when an RCall encloses the ternary's parent and that parent
    // is not already a grouped expression; an existing group already provides the parentheses.
    boolean needParentheses = PsiTreeUtil.getParentOfType(ternary.getParent(), RCall.class) != null &&
                              !(ternary.getParent() instanceof RGroupedExpression);
    final StringBuilder builder = new StringBuilder();
    // The branch texts are copied verbatim, and the newlines put each part on its own line, giving
    // for example "if c \n1 else\n2\n end".
    builder.append(needParentheses ? "(if " : "if ").append(conditionText).append(" \n")
      .append(thenBlockText).append(" else\n")
      .append(elseBlockText).append("\n end");
    if (needParentheses) {
      builder.append(")");
    }
    String text = builder.toString();

    final RPsiElement generated = RubyElementFactoryCore.createExpressionFromText(element, text);
    // A parenthesized text parses as a grouped expression and a plain one as an if; any other
    // result is logged, but the replacement below still takes place.
    if (!(generated instanceof RIfStatement) && !(generated instanceof RGroupedExpression)) {
      LOG.error("expected ternary expression, text: " + text);
    }
    ternary.replace(generated);
  }
}
