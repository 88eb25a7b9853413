/*
 * Quick fix that rewrites a flagged boolean expression into a simpler equivalent. The constructor
 * computes the replacement text once, through getReplacementElement, which handles three cases:
 * double negation, ==/!= against true or false, and and/or expressions. That text is shown in the
 * fix name and parsed back into PSI by doFix. The visitor also calls getReplacementElement to
 * decide whether a matching expression is reported at all, so changes to these rules affect both
 * where a warning appears and what it offers. New nodes are built through RubyElementFactoryCore,
 * with parentheses added where RubyReplaceExpressionUtil says they are needed.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.simplify;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

class RubySimplifyBooleanQuickFix extends RubyFix {
  /**
   * Null when no rule applies to the element; doFix then leaves the code unchanged.
   */
  @Nullable private final String myReplacementText;

  RubySimplifyBooleanQuickFix(@NotNull RPsiElement rPsiElement) {
    // Computed when the problem is registered, so the text reflects the tree as the visitor saw
    // it.
    myReplacementText = createReplacementText(rPsiElement);
  }

  @NotNull
  @Override
  public String getName() {
    return RBundle.message("inspection.simplify.message.quickfix.message", myReplacementText);
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("inspection.simplify.familyName");
  }


  @Override
  protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {

    final PsiElement oldElement = descriptor.getPsiElement();
    if (oldElement == null || myReplacementText == null) return;

    // Parsed in the context of the flagged element so the text is read as Ruby from the same file.
    PsiElement replacement = RubyElementFactoryCore.createElementFromText(descriptor.getPsiElement(), myReplacementText);
    oldElement.replace(replacement);
  }

  @Nullable
  private static String createReplacementText(@NotNull RPsiElement element) {
    RPsiElement rPsiElement = getReplacementElement(element);
    if (rPsiElement == null) return null;
    // Parentheses are added when the chosen operand, placed where the whole expression stood,
    // would otherwise bind differently.
    if (RubyReplaceExpressionUtil.isNeedParenthesis(element, rPsiElement)) {
      return '(' + rPsiElement.getText() + ')';
    }
    return rPsiElement.getText();
  }

  @Nullable
  static RPsiElement getReplacementElement(@NotNull RPsiElement element) {
    // Walks a chain of negations two at a time. For `!!!!flag`, the first step lands on `!!flag`
    // and the next on `flag`. Each landing point that is a boolean which nil analysis says cannot
    // be nil is remembered, so the deepest such operand wins. With an odd count such as `!!!x`,
    // the walk stops at `!x`.
    if (element instanceof RBoolNegExpression) {
      ControlFlowHolder flowHolder = PsiTreeUtil.getParentOfType(element, ControlFlowHolder.class);
      // The visitor reports negations only when an enclosing ControlFlowHolder exists, so fixes it
      // creates meet this.
      assert flowHolder != null;
      PsiElement current = element;
      RPsiElement acceptableChild = null;
      // Unwrap chains of double negation, remembering the innermost operand that is a non-nil boolean
      while (current instanceof RBoolNegExpression && current.getLastChild() instanceof RBoolNegExpression) {
        current = current.getLastChild().getLastChild();
        if (RTypeUtil.isBoolType(RTypeUtil.getType(current)) && NilAnalysisUtil.getCanBeNil((RPsiElement)current, flowHolder) == ThreeState.NO) {
          acceptableChild = (RPsiElement)current;
        }
      }
      // If no operand in the chain qualifies, control falls through to the checks below.
      if (acceptableChild != null) return acceptableChild;
    }

    if (element instanceof RBoolMatchingExpression) {
      RBoolMatchingExpression matching = (RBoolMatchingExpression)element;
      IElementType operation = matching.getOperationType();
      RPsiElement left = matching.getLeftOperand();
      RPsiElement right = matching.getRightOperand();
      // A matching expression with no right operand gets no fix.
      if (right == null) return null;
      // The constant is tried on the left first, then on the right. For `x == true`, the first
      // call yields null because `x` is not a pseudo-constant, and the swapped call yields `x`.
      if (simplifyMatching(operation, left, right) != null) return simplifyMatching(operation, left, right);
      if (simplifyMatching(operation, right, left) != null) return simplifyMatching(operation, right, left);
    }

    if (element instanceof RBoolBinExpression) {
      RBoolBinExpression logBinExpr = (RBoolBinExpression)element;
      IElementType operation = logBinExpr.getOperationType();

      RPsiElement left = logBinExpr.getLeftOperand();
      RPsiElement right = logBinExpr.getRightOperand();
      if (right != null && simplifyBooleanBinary(operation, left, right) != null) return simplifyBooleanBinary(operation, left, right);
    }
    return null;
  }

  @Nullable
  private static RPsiElement simplifyMatching(@NotNull IElementType operation,
                                              @NotNull RPsiElement left,
                                              @NotNull RPsiElement right) {
    // Only a pseudo-constant spelled true or false leads to a rewrite. Any other left operand, or
    // an operator other than == and !=, gives null.
    if (!(left instanceof RPseudoConstant)) return null;
    // `true == x` becomes `x` and `false == x` becomes `!x`; for != below, `true != x` becomes
    // `!x` and `false != x` becomes `x`.
    if (operation.equals(RubyTokenTypesCore.tEQ)) {
      if ((left.getText().equals(RubySimplifyBooleanVisitor.RUBY_TRUE))) return right;
      if ((left.getText().equals(RubySimplifyBooleanVisitor.RUBY_FALSE))) return negate(right);
    }
    if (operation == RubyTokenTypes.tNEQ) {
      if ((left.getText().equals(RubySimplifyBooleanVisitor.RUBY_TRUE))) return negate(right);
      if ((left.getText().equals(RubySimplifyBooleanVisitor.RUBY_FALSE))) return right;
    }
    return null;
  }

  @Nullable
  private static RPsiElement simplifyBooleanBinary(@NotNull IElementType operation,
                                                   @NotNull RPsiElement left,
                                                   @NotNull RPsiElement right) {
    String leftText = left.getText();

    // For and: `true && x` and a literal on the left give `x`, while `false && x` and `nil && x`
    // give the left side. Otherwise identical operands collapse, so `a && !a` becomes `false`.
    if (operation.equals(RubyTokenTypesCore.tAND) || operation.equals(RubyTokenTypes.kAND)) {
      if (RubySimplifyBooleanVisitor.RUBY_TRUE.equals(leftText) || left instanceof RLiteral) return right;
      if (RubySimplifyBooleanVisitor.RUBY_FALSE.equals(leftText) || RubySimplifyBooleanVisitor.RUBY_NIL.equals(leftText)) return left;
      return simplifyEqualExpressions(left, right, RubySimplifyBooleanVisitor.RUBY_FALSE);
    }

    // For or: `true || x` and a literal on the left keep the left side, while `false || x` and
    // `nil || x` give `x`. Otherwise `a || !a` becomes `true`.
    if (operation == RubyTokenTypesCore.tOR || operation.equals(RubyTokenTypes.kOR)) {
      if (RubySimplifyBooleanVisitor.RUBY_TRUE.equals(leftText) || left instanceof RLiteral) return left;
      if (RubySimplifyBooleanVisitor.RUBY_FALSE.equals(leftText) || RubySimplifyBooleanVisitor.RUBY_NIL.equals(leftText)) return right;
      return simplifyEqualExpressions(left, right, RubySimplifyBooleanVisitor.RUBY_TRUE);
    }
    return null;
  }

  @Nullable
  private static RPsiElement simplifyEqualExpressions(@NotNull RPsiElement left, @NotNull RPsiElement right, @NotNull String constant) {
    String leftText = left.getText();
    String rightText = right.getText();
    if (leftText.equals(rightText)) return left;
    if (right instanceof RBoolNegExpression && leftText.equals(right.getLastChild().getText())) return createConstant(right, constant);
    if (left instanceof RBoolNegExpression && rightText.equals(left.getLastChild().getText())) return createConstant(left, constant);
    return null;
  }

  @NotNull
  private static RPsiElement createConstant(@NotNull RPsiElement context, @NotNull String text) {
    // Parsed against the given element so the new constant belongs to the same file context.
    return RubyElementFactoryCore.createExpressionFromText(context, text);
  }

  @NotNull
  private static RPsiElement negate(@NotNull RPsiElement psiElement) {
    // `!true` is parsed only to obtain an operand node sitting under a negation. That node is the
    // position RubyReplaceExpressionUtil checks to decide whether the operand needs parentheses.
    RExpression expr = RubyElementFactoryCore.createExpressionFromText(psiElement, "!true");
    // The factory must return a negation here; anything else aborts the fix with an error.
    if (!(expr instanceof RBoolNegExpression)) throw new AssertionError("could not create negative expression");

    RPsiElement element = ((RBoolNegExpression)expr).getElement();
    assert element != null;
    // Produces `!(...)` when the operand would need parentheses at that position; otherwise `!` is
    // prefixed directly.
    if (RubyReplaceExpressionUtil.isNeedParenthesis(element, psiElement)) {
      return RubyElementFactoryCore.createExpressionFromText(psiElement, "!(" + psiElement.getText() + ')');
    }
    return RubyElementFactoryCore.createExpressionFromText(psiElement, "!" + psiElement.getText());
  }
}
