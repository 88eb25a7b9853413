/*
 * Turns an `if`/`else` whose branches each hold exactly one statement into a Ruby ternary
 * expression. `isAvailable` accepts a caret on the `if` keyword only when there is no `elsif` and
 * the then branch holds no ternary. `invoke` rebuilds the expression as text and parses it with
 * `RubyElementFactoryCore`. It then swaps the result in for the whole `if` statement and marks it
 * for reformatting.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

public final class IfToTernaryOperatorIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  private static final Logger LOG = Logger.getInstance(IfToTernaryOperatorIntention.class);

  @NotNull
  @Override
  public String getText() {
    return RBundle.message("ruby.intentions.if.to.ternary");
  }

  @Override
  @NotNull
  public @IntentionFamilyName String getFamilyName() {
    return RBundle.message("ruby.intentions.if.to.ternary");
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, @NotNull Editor editor, @NotNull final PsiElement element) {
    // The caret element must be the `if` keyword token itself, not any token inside the statement,
    // and template files are excluded.
    if (PsiUtilCore.getElementType(element) != RubyTokenTypes.kIF || TemplateLanguageUtil.isInsideTemplateFile(element)){
      return false;
    }

    RIfStatement ifStatement = PsiTreeUtil.getParentOfType(element, RIfStatement.class);
    if (ifStatement == null){
      return false;
    }

    RElseBlock elseBlock = ifStatement.getElseBlock();
    RCompoundStatement thenBlock = ifStatement.getThenBlock();
    // Each branch must hold exactly one statement and there must be no `elsif` blocks; only the
    // then branch is checked for a nested ternary.
    return elseBlock != null && elseBlock.getBody().getStatements().size() == 1 &&
           thenBlock != null && thenBlock.getStatements().size() == 1 && PsiTreeUtil.findChildOfType(thenBlock, RTernaryExpression.class) == null &&
           ifStatement.getElsifBlocks().isEmpty();
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    RIfStatement ifStatement = PsiTreeUtil.getParentOfType(element, RIfStatement.class);
    if (ifStatement == null){
      return;
    }

    final RCondition condition = ifStatement.getCondition();
    final RCompoundStatement thenBlock = ifStatement.getThenBlock();
    final RElseBlock elseBlock = ifStatement.getElseBlock();
    if (condition == null || thenBlock == null || elseBlock == null){
      return;
    }

    String conditionText = condition.getText();
    // A condition containing a space is wrapped in parentheses unless it is already a single
    // grouped expression: `a && b` becomes `(a && b)`, while `x` and `(a && b)` are kept as they
    // are.
    if (conditionText.contains(" ") &&
        !(condition.getChildren().length == 1 && condition.getFirstChild() instanceof RGroupedExpression)){
      conditionText = "(" + conditionText + ")";
    }


    final RPsiElement then = thenBlock.getStatements().get(0);
    // A modifier statement such as `x if y` is parenthesized so it stays a single operand of the
    // ternary.
    String thenBlockText = (then instanceof RModifierStatement) ? "(" + then.getText() + ")" : then.getText();
    final RCompoundStatement elseBody = elseBlock.getBody();
    // Unlike the then branch, which uses only its first statement's text, the else branch uses the
    // whole body text; the checks in `isAvailable` mean the body holds exactly one statement.
    String elseBlockText = (elseBody.getStatements().get(0) instanceof RModifierStatement) ? "(" + elseBody.getText() + ")" : elseBody.getText();

    // The 6 covers " ?", " :" and the two separators (2 + 2 + 1 + 1); for example, a 10-character
    // condition with two 20-character branches gives 56.
    int len = conditionText.length() + thenBlockText.length() + elseBlockText.length() + 6;
    // When the one-line length reaches the editor's right margin, both separators become newlines,
    // putting each branch on its own line.
    char separator = (len >= editor.getSettings().getRightMargin(project)) ? '\n' : ' ';
    String text = conditionText + " ?" + separator + thenBlockText + " :" + separator + elseBlockText;

    // Both the parenthesized and the bare forms are parsed up front, and the choice between them
    // is made only after the bare form is checked.
    final RPsiElement withParent = RubyElementFactoryCore.createElementFromText(element, "("+ text + ")\n");

    final RPsiElement ternary = RubyElementFactoryCore.createElementFromText(element, text + "\n");
    // A parse that does not yield a ternary is only logged, and the replacement still goes ahead.
    if (!(ternary instanceof RTernaryExpression)){
      LOG.error("expected ternary expression, text: " + text);
    }

    // The parenthesized form is used when `RubyReplaceExpressionUtil` reports that a ternary in
    // the `if` statement's position needs parentheses.
    RPsiElement replacement = RubyReplaceExpressionUtil.isNeedParenthesis(ifStatement, ternary) ? withParent : ternary;
    ifStatement.replace(replacement);
    CodeEditUtil.markToReformat(replacement.getNode(), true);
  }
}
