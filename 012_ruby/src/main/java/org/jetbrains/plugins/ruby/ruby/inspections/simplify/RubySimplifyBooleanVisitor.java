/*
 * Walks Ruby PSI to report boolean expressions that can be simplified, attaching a
 * RubySimplifyBooleanQuickFix to each report. It flags double negation of a boolean that cannot be
 * nil. It flags and/or expressions whose left operand is true, false, nil or a literal. It also
 * flags ==/!= comparisons against true or false where the other side is a boolean that cannot be
 * nil. Type and nil analysis in the enclosing ControlFlowHolder gate the negation and matching
 * cases, and matching is also reported only when the quick fix can produce a replacement.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.simplify;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

class RubySimplifyBooleanVisitor extends RubyInspectionVisitor {

  /**
   * Keyword spellings taken from the token types and compared against element source text; the
   * quick fix uses the same constants.
   */
  static final String RUBY_TRUE = RubyTokenTypesCore.kTRUE.toString();
  static final String RUBY_FALSE = RubyTokenTypesCore.kFALSE.toString();
  static final String RUBY_NIL = RubyTokenTypesCore.kNIL.toString();

  RubySimplifyBooleanVisitor(@NotNull final ProblemsHolder holder) {
    super(holder);
  }

  public void visitRBoolNegExpression(@NotNull final RBoolNegExpression rBoolNegExpression) {
    // Only the outermost negation of a chain is reported, so `!!!x` produces one problem and the
    // fix unwraps the chain from there.
    if (rBoolNegExpression.getParent() instanceof RBoolNegExpression) return;
    final PsiElement psiElement = rBoolNegExpression.getLastChild();

    if (psiElement instanceof RBoolNegExpression) {
      PsiElement innType = psiElement.getLastChild();
      // Checks only the operand two levels down: `!!flag` is reported when `flag` is boolean and
      // nil analysis answers NO; an UNSURE answer is not reported.
      if (RTypeUtil.isBoolType(RTypeUtil.getType(innType))) {
        RExpression expr = (RExpression)innType;
        ControlFlowHolder flowHolder = PsiTreeUtil.getParentOfType(rBoolNegExpression, ControlFlowHolder.class);
        if (flowHolder == null) return;
        ThreeState canBeNil = NilAnalysisUtil.getCanBeNil(expr, flowHolder);
        if (canBeNil == ThreeState.NO) {
          registerProblem(rBoolNegExpression);
        }
      }
    }
  }

  @Override
  public void visitRBoolBinExpression(@NotNull final RBoolBinExpression rBoolBinExpression) {
    RPsiElement left = rBoolBinExpression.getLeftOperand();
    final String leftText = left.getText();

    // Only the left operand is inspected, so `nil || x` is reported but `x || nil` is not.
    if (RUBY_TRUE.equals(leftText) || RUBY_FALSE.equals(leftText) || RUBY_NIL.equals(leftText) || left instanceof RLiteral) {
      registerProblem(rBoolBinExpression);
    }
  }

  @Override
  public void visitRBoolMatchingExpression(@NotNull final RBoolMatchingExpression rBoolMatchingExpression) {
    final RPsiElement left = rBoolMatchingExpression.getLeftOperand();
    final RPsiElement right = rBoolMatchingExpression.getRightOperand();
    if (!(left instanceof RExpression) || !(right instanceof RExpression)) return;

    IElementType operationType = rBoolMatchingExpression.getOperationType();
    // Case equality (===) is never reported.
    if (RubyTokenTypes.tEQQ.equals(operationType)) return;
    // expectations like `x.should == true` are left alone
    if ((left instanceof RDotReference)) {
      RPsiElement value = ((RDotReference)left).getValue();
      if (value != null && "should".equals(value.getName())) return;
    }

    final ControlFlowHolder flowHolder = PsiTreeUtil.getParentOfType(rBoolMatchingExpression, ControlFlowHolder.class);
    if (flowHolder == null) return;
    // Keeps the warning only where the fix can act; for example, an operator other than == or !=
    // yields no replacement.
    if (RubySimplifyBooleanQuickFix.getReplacementElement(rBoolMatchingExpression) == null) return;

    // Either side may hold the constant. The early return keeps `true == false` from being
    // reported twice, since both branches would match it.
    if (isPrimitiveBoolean(left)) {
      if (RTypeUtil.isBoolType(RTypeUtil.getType(right))) {
        ThreeState canBeNil = NilAnalysisUtil.getCanBeNil(right, flowHolder);
        if (canBeNil == ThreeState.NO) {
          registerProblem(rBoolMatchingExpression);
          return;
        }
      }
    }
    if (isPrimitiveBoolean(right)) {
      if (RTypeUtil.isBoolType(RTypeUtil.getType(left))) {
        ThreeState canBeNil = NilAnalysisUtil.getCanBeNil(left, flowHolder);
        if (canBeNil == ThreeState.NO) {
          registerProblem(rBoolMatchingExpression);
        }
      }
    }
  }

  /**
   * Each report gets its own fix instance, which computes its replacement from this element.
   */
  private void registerProblem(@NotNull final RPsiElement rPsiElement) {
    registerProblem(rPsiElement, RBundle.message("inspection.simplify.name"), new RubySimplifyBooleanQuickFix(rPsiElement));
  }

  /**
   * Plain text comparison that excludes nil, so `x == nil` is never reported by the matching
   * check.
   */
  private static boolean isPrimitiveBoolean(@NotNull RPsiElement element) {
    return RUBY_TRUE.equals(element.getText()) || RUBY_FALSE.equals(element.getText());
  }
}
