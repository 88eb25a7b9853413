/*
 * Splits a compound boolean condition of an if or elsif into two conditionals, working from the
 * caret on the operator token. isAvailable accepts the caret only when the operator belongs to a
 * boolean binary expression that has a right operand and is the whole condition of an if or of one
 * of its elsif branches, and that if has a then block. invoke then rewrites the tree: for && or
 * `and` it nests a new if inside the branch body, and for any other accepted operator it adds an
 * elsif after the branch. Both paths strip one pair of grouping parentheses from each operand
 * through removeParenthesisFromExpression.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RIfStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBinaryExpressionNavigator;

public final class RubySplitConditionIntoMultipleIfsIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.split.condition");
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.split.condition");
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull Editor editor,
                     @NotNull PsiElement element) throws IncorrectOperationException {
    // These asserts restate what isAvailable checked, so invoke relies on being called only after
    // isAvailable returned true for the same element.
    final RBoolBinExpression binaryExpression = getBoolBinaryExpressionByOperation(element);
    assert binaryExpression != null && binaryExpression.getRightOperand() != null;
    final RCondition condition = ObjectUtils.tryCast(binaryExpression.getParent(), RCondition.class);
    assert condition != null;

    // isAvailable guarantees this parent is an if or an elsif block, which is why the ternaries
    // below treat anything that is not an RIfStatement as an RElsifBlock.
    final RConditionalStatement conditionalStatement = (RConditionalStatement)condition.getParent();

    // && case: `if a && b` with body x becomes `if a` whose body is `if b` with body x, so b is
    // tested only when a holds.
    if (PsiUtilCore.getElementType(element) == RubyTokenTypesCore.tAND ||
        PsiUtilCore.getElementType(element) == RubyTokenTypes.kAND) {
      final RCompoundStatement bodyStatement = (conditionalStatement instanceof RIfStatement)
                                               ? ((RIfStatement)conditionalStatement).getThenBlock()
                                               : ((RElsifBlock)conditionalStatement).getBody();
      assert bodyStatement != null;

      // The template is parsed in the context of element, and its `_` placeholders provide a
      // condition and a then block for the lines below to overwrite.
      final RIfStatement newIfStatement = (RIfStatement)RubyElementFactoryCore.createElementFromText(element, "if _\n_\nend");
      assert newIfStatement.getCondition() != null && newIfStatement.getThenBlock() != null;
      // The right operand is taken here, before the condition is overwritten with the left operand
      // below, because that replacement takes the binary expression out of the tree.
      newIfStatement.getCondition().getFirstChild().replace(removeParenthesisFromExpression(binaryExpression.getRightOperand()));
      // This must run before bodyStatement is itself replaced, since after that the original body
      // is no longer in the tree.
      newIfStatement.getThenBlock().replace(bodyStatement);
      // Marks the generated if for reformatting so that its indentation is adjusted to its new
      // position.
      CodeEditUtil.markToReformat(newIfStatement.getNode(), true);

      condition.getFirstChild().replace(removeParenthesisFromExpression(binaryExpression.getLeftOperand()));
      bodyStatement.replace(newIfStatement.getParent());
    }
    else {
      // Finds the if that owns the condition, whether it is the if's own condition or an elsif's,
      // because the new elsif block has to be inserted into that if.
      final RIfStatement ifStatement = ObjectUtils.coalesce(RIfStatementNavigator.getByCondition(condition),
                                                                          RIfStatementNavigator.getByElsifCondition(condition));
      assert ifStatement != null;
      final RCompoundStatement bodyStatement = (conditionalStatement instanceof RIfStatement)
                                               ? ((RIfStatement)conditionalStatement).getThenBlock()
                                               : ((RElsifBlock)conditionalStatement).getBody();
      assert bodyStatement != null;

      final RIfStatement newIfStatement = (RIfStatement)RubyElementFactoryCore.createElementFromText(element, "if _\nelsif _\n_\nend");
      final RElsifBlock newElsifBlock = newIfStatement.getElsifBlocks().get(0);
      assert newElsifBlock.getCondition() != null;
      newElsifBlock.getCondition().getFirstChild().replace(removeParenthesisFromExpression(binaryExpression.getRightOperand()));
      // copy() is needed because the original body stays in place as the body of the first branch.
      newElsifBlock.getBody().replace(bodyStatement.copy());
      CodeEditUtil.markToReformat(newElsifBlock.getNode(), true);

      condition.getFirstChild().replace(removeParenthesisFromExpression(binaryExpression.getLeftOperand()));
      // Inserts the template's elsif, together with the sibling just before it, after the child of
      // ifStatement that contains bodyStatement (findPrevParent gives that child), so the new
      // branch directly follows the branch it was split from.
      ifStatement.addRangeAfter(newElsifBlock.getPrevSibling(), newElsifBlock, PsiTreeUtil.findPrevParent(ifStatement, bodyStatement));
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (!TokenBNF.tBOOL_OPS.contains(PsiUtilCore.getElementType(element)) || TemplateLanguageUtil.isInsideTemplateFile(element)) return false;
    final RBoolBinExpression binaryExpression = getBoolBinaryExpressionByOperation(element);
    if (binaryExpression == null || binaryExpression.getRightOperand() == null) return false;

    // The binary expression must be the entire condition: in `a && b || c` only the outer ||
    // qualifies, because the && expression's parent is the || expression.
    final RCondition condition = ObjectUtils.tryCast(binaryExpression.getParent(), RCondition.class);
    if (condition == null) return false;

    final RIfStatement ifStatement = ObjectUtils.coalesce(
      RIfStatementNavigator.getByCondition(condition),
      RIfStatementNavigator.getByElsifCondition(condition));

    return ifStatement != null && ifStatement.getThenBlock() != null;
  }

  @Nullable
  private static RBoolBinExpression getBoolBinaryExpressionByOperation(@NotNull PsiElement element) {
    // Returns null when the token is not the operator of a binary expression, or when that
    // expression is not a boolean one.
    return ObjectUtils.tryCast(
      RBinaryExpressionNavigator.getBinaryExpressionByOperation(element),
      RBoolBinExpression.class
    );
  }

  @NotNull
  private static RPsiElement removeParenthesisFromExpression(@NotNull final RPsiElement element) {
    // Unwraps only one level, so `((a))` becomes `(a)`. A group with no inner expression is
    // returned unchanged.
    if (element instanceof RGroupedExpression) {
      return ObjectUtils.coalesce(((RGroupedExpression)element).getExpression(), element);
    }
    return element;
  }
}
