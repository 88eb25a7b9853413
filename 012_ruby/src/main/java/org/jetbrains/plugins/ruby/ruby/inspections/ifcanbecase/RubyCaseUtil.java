/*
 * Decides whether an if/elsif chain tests one variable against several values, the shape a case
 * statement could express. getSwitchExpression first checks the elsif count. It then takes a
 * candidate subject from the if condition through determinePossibleSwitchExpressions and
 * canBeSwitchLabel. Finally it requires each elsif condition to compare that same subject, via
 * canBeMadeIntoCase and checkForEquals. The helpers keep no state, and matching is done by source
 * text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.ifcanbecase;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyCaseUtil {

  @Nullable
  public static RPsiElement getSwitchExpression(RIfStatement statement, int minimumBranches) {
    // Only elsif blocks are counted, so with minimumBranches 3 an if with two elsif branches and
    // an else returns null.
    final List<RElsifBlock> elsifBlocks = statement.getElsifBlocks();
    int elsifBlocksSize = elsifBlocks.size();
    if (elsifBlocksSize < minimumBranches) {
      return null;
    }
    RCondition condition = statement.getCondition();
    RPsiElement possibleSwitchExpression = determinePossibleSwitchExpressions(condition);
    if (possibleSwitchExpression == null) {
      return null;
    }
    boolean flag = true;
    for (RElsifBlock elsifBlock : statement.getElsifBlocks()) {
      RCondition elsIfCondition = elsifBlock.getCondition();
      if (elsIfCondition == null) {
        flag = false;
        break;
      }
      // A condition whose first child is not an RPsiElement is passed over and does not stop the
      // match.
      PsiElement firstElsIfChild = elsIfCondition.getFirstChild();
      if (firstElsIfChild instanceof RPsiElement) {
        if (!canBeMadeIntoCase((RPsiElement)firstElsIfChild, possibleSwitchExpression)) {
          flag = false;
          break;
        }
      }
    }
    return flag ? possibleSwitchExpression : null;
  }

  /**
   * An or matches only if both of its sides match, and == or === matches when either operand has
   * the subject's text. For subject x, `x == 1 || 2 === x` matches but `x == 1 || y == 2` does
   * not; any other operator fails.
   */
  private static boolean canBeMadeIntoCase(@NotNull RPsiElement element, @NotNull RPsiElement expression) {
    if (element instanceof RBinaryExpression) {
      final RBinaryExpression binaryExpression = (RBinaryExpression) element;
      IElementType operation = binaryExpression.getOperationType();
      RPsiElement lhs = binaryExpression.getLeftOperand();
      RPsiElement rhs = binaryExpression.getRightOperand();
      if (lhs == null || rhs == null) {
        return false;
      }
      if (operation.equals(RubyTokenTypesCore.tOR)) {
        return canBeMadeIntoCase(lhs, expression) && canBeMadeIntoCase(rhs, expression);
      }
      else if (operation.equals(RubyTokenTypesCore.tEQ) || operation.equals(RubyTokenTypes.tEQQ)) {
        boolean lhsMatches = checkForEquals(expression, lhs);
        boolean rhsMatches = checkForEquals(expression, rhs);
        return lhsMatches || rhsMatches;
      }
    }
    return false;
  }

  /**
   * Only an identifier that is a method parameter or a local variable can be the subject, so a
   * call such as foo.bar never qualifies.
   */
  private static boolean canBeSwitchLabel(RPsiElement element) {
    if (element == null) {
      return false;
    }
    if (!(element instanceof RIdentifier)) {
      return false;
    }
    return ((RIdentifier)element).isParameter() || ((RIdentifier)element).isLocalVariable();
  }

  /**
   * Compares source text, so x and (x) count as different even though they name the same value.
   */
  private static boolean checkForEquals(@NotNull RPsiElement expression, @NotNull RPsiElement rhs) {
    final String lText = expression.getText();
    final String rText = rhs.getText();
    return lText != null && lText.equals(rText);
  }

  @Nullable
  private static RPsiElement determinePossibleSwitchExpressions(RPsiElement condition) {
    if (condition == null) {
      return null;
    }
    PsiElement expression = condition.getFirstChild();
    if (!(expression instanceof RBinaryExpression)) {
      return null;
    }
    final RBinaryExpression binaryExpression = (RBinaryExpression) expression;
    IElementType op = binaryExpression.getOperationType();
    RPsiElement lhs = binaryExpression.getLeftOperand();
    RPsiElement rhs = binaryExpression.getRightOperand();
    if (op.equals(RubyTokenTypesCore.tOR)) {
      return determinePossibleSwitchExpressions(lhs);
    }
    else if (op.equals(RubyTokenTypesCore.tEQ) || op.equals(RubyTokenTypes.tEQQ)) {
      if (canBeSwitchLabel(lhs)) {
        return lhs;
      }
      else if (canBeSwitchLabel(rhs)) {
        return rhs;
      }
    }
    return null;
  }
}
