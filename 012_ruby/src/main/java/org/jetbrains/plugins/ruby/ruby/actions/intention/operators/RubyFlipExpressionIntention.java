/*
 * Swaps the two operands of the binary expression enclosing the caret, changing the operator where
 * needed to keep the meaning. findMatchingElement accepts only an expression with both operands.
 * getTextForElement picks the label by kind of operator: commutative, reversible comparison, range
 * (no label) or any other. On invoke, a matching expression keeps a symmetric operator or takes
 * its reversed form, falling back to the same operator; other binary expressions keep their
 * operator text. Both paths then rebuild the expression from text.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.actions.intention.RubyMutablyNamedIntention;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolMatchingImpl;

public final class RubyFlipExpressionIntention extends RubyMutablyNamedIntention<RBinaryExpression>
  implements DumbAware {

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.flip.expression");
  }

  public void invoke(@NotNull final Project project,
                     @NotNull final Editor editor,
                     @NotNull final PsiElement element) throws IncorrectOperationException {
    // The matching branch must come first, since a matching expression is also an
    // RBinaryExpression and would otherwise take the plain path.
    final RBinaryExpression expression = PsiTreeUtil.getParentOfType(element, RBinaryExpression.class);
    if (expression instanceof RBoolMatchingExpression) {
      invokeMatchingExpression(element.getContainingFile(), (RBoolMatchingExpression)expression);
    }
    else if (expression != null) {
      invokeBinExpression(element.getContainingFile(), expression);
    }
  }

  @Override
  @Nullable
  protected String getTextForElement(@NotNull final RBinaryExpression expression) {
    // Checks run in this order, so an operator that is commutative gets the plain flip label even
    // if it also has a reversed form.
    final IElementType operation = expression.getOperationType();
    if (isCommutative(operation)) {
      return RBundle.message("ruby.intentions.flip", operation);
    }
    final IElementType counterOp = RBoolMatchingImpl.getReversedComparisonOperation(operation);
    if (counterOp != null) {
      return RBundle.message("ruby.intentions.flip.matching.operation", operation.toString(), counterOp.toString());
    }
    // Range operators get no label (null); any remaining operator falls through to the
    // semantics-change message.
    if (TokenBNF.tRANGE_TOKENS.contains(operation)) {
      return null;
    }
    return RBundle.message("ruby.intentions.flip.changes.semantics", operation);
  }

  @Override
  @Nullable
  protected RBinaryExpression findMatchingElement(@NotNull final Project project,
                                                  @NotNull final Editor editor,
                                                  @NotNull final PsiElement element) {
    final RBinaryExpression binaryExpression = PsiTreeUtil.getParentOfType(element, RBinaryExpression.class);
    // With either operand missing there is nothing to swap, so null is returned.
    return binaryExpression != null && binaryExpression.getLeftOperand() != null && binaryExpression.getRightOperand() != null
             ? binaryExpression : null;
  }


  private static boolean isCommutative(final IElementType operation) {
    // Only ThreeState.YES counts as symmetric; NO or UNSURE falls through to the checks for + and
    // *, then for the bit operators.
    return RBoolMatchingImpl.isSymmetricOperation(operation) == ThreeState.YES ||
           (operation == RubyTokenTypes.tPLUS || operation == RubyTokenTypes.tMULT) ||
           TokenBNF.tBIT_OPS.contains(operation);
  }

  private static void invokeBinExpression(@NotNull final PsiFile file,
                                          @NotNull final RBinaryExpression binExpression) {
    if (binExpression.getRightOperand() == null) return;
    // The operator's own source text is reused, so a + b becomes b + a.
    flipWithOperation(file, binExpression, binExpression.getOperation().getText());
  }

  private static void invokeMatchingExpression(@NotNull final PsiFile file,
                                               @NotNull final RBoolMatchingExpression matchingExpression) {
    if (matchingExpression.getRightOperand() == null) {
      return;
    }
    if (RBoolMatchingImpl.isSymmetricOperation(matchingExpression.getOperationType()) == ThreeState.YES) {
      flipWithOperation(file, matchingExpression, matchingExpression.getOperation().getText());
    }
    else {
      // The reversed operation's string form becomes the operator text, e.g. a < b becomes b > a
      // when < reverses to >; an operator with no reversed form is kept as is.
      IElementType counterOp = RBoolMatchingImpl.getReversedComparisonOperation(matchingExpression.getOperationType());
      if (counterOp == null) {
        counterOp = matchingExpression.getOperationType();
      }
      flipWithOperation(file, matchingExpression, counterOp.toString());
    }
  }

  private static void flipWithOperation(@NotNull final PsiFile file,
                                        @NotNull final RBinaryExpression binaryExpression,
                                        @NotNull final String operationText) {
    if (binaryExpression.getLeftOperand() == null || binaryExpression.getRightOperand() == null) {
      return;
    }
    // The result is rebuilt from text as "right op left". The operands are copied verbatim, and a
    // binary left operand is wrapped in parentheses so that it keeps its grouping.
    final PsiElement leftOperand = binaryExpression.getLeftOperand();
    // E.g. with left operand a - b and right operand c under +, the result is c + (a - b).
    final String leftText = leftOperand instanceof RBinaryExpression ? "(" + leftOperand.getText() + ")" : leftOperand.getText();
    final PsiElement newExpression = RubyElementFactoryCore.createElementFromText(file,
                                                                                  binaryExpression.getRightOperand().getText() +
                                                                                  " " + operationText + " " +
                                                                                  leftText);
    // The new element is parsed with the file as context and takes the old expression's place.
    binaryExpression.replace(newExpression);
  }
}
