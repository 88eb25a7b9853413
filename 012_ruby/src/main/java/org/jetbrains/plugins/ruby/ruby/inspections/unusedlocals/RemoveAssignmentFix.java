/*
 * Removes an assignment to an unused local variable, or keeps its right-hand side when the value
 * may still matter. applyFix first looks for a compound assignment such as "a += b" with the
 * identifier on the left, and only then for a plain assignment. canBeApplied repeats the same two
 * lookups and rejects multiple assignments. canBeDeleted decides whether dropping the whole
 * statement would lose a value.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RemoveAssignmentFix implements LocalQuickFix {

  @NotNull
  public String getFamilyName() {
    return RBundle.message("inspection.unused.locals.remove.assignment");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    RIdentifier id = (RIdentifier)descriptor.getPsiElement();

    RSelfAssignmentExpression selfAssignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(id);
    if (selfAssignment != null) {
      // A compound assignment that stands as its own statement, is not chained and is not the last
      // statement of a block or method is deleted outright.
      if (RubyPsiUtilCore.getStatement(selfAssignment) == selfAssignment && canBeDeleted(selfAssignment)) {
        selfAssignment.delete();
        return;
      }
      // Otherwise the assignment is rewritten as the bare operation, and the value is wrapped in
      // parentheses to keep its precedence: "a *= b + c" becomes "a*(b + c)" rather than "a*b +
      // c".
      StringBuilder newExpressionText = new StringBuilder();
      newExpressionText.append(selfAssignment.getObject().getText());

      PsiElement operation = selfAssignment.getOperation();
      // Without an operator or a value the expression cannot be rebuilt, so the tree is left as it
      // is.
      if (operation == null) {
        return;
      }
      String operationText = operation.getText();
      // drop the trailing '=' so that e.g. "a += b" becomes "a + b"
      newExpressionText.append(operationText, 0, operationText.length() - 1);

      RPsiElement value = selfAssignment.getValue();
      if (value == null) {
        return;
      }
      newExpressionText.append('(').append(value.getText()).append(')');

      selfAssignment.replace(RubyElementFactoryCore.createElementFromText(id, newExpressionText.toString()));
      return;
    }

    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(id);
    // A plain assignment is handled only when it forms a whole statement; one nested inside a
    // larger expression is left untouched.
    if (assignment != null && RubyPsiUtilCore.getStatement(assignment) == assignment) {
      RPsiElement value = assignment.getValue();
      // A missing value leaves nothing to keep, so the statement is deleted.
      if (canBeDeleted(assignment) || value == null) {
        assignment.delete();
        return;
      }

      // Replacing the assignment with its value keeps any side effects, and keeps the result of
      // the enclosing block or method when this is the last statement.
      assignment.replace(value);
    }
  }

  /**
   * Returns false when deletion would drop an observable value. One case is a chained assignment
   * such as "x = y = 1", whose inner assignment must still run. The other is an assignment that is
   * the last child of its compound statement inside a block, code block or method, where it
   * supplies the result. At file top level, where no such scope exists, even the last statement
   * may be deleted.
   */
  private static boolean canBeDeleted(@NotNull RAssignmentExpression expression) {
    if (expression.getValue() instanceof RAssignmentExpression) {
      return false;
    }
    RPsiElement scope =
      PsiTreeUtil.getParentOfType(expression, RBlockStatement.class, RCodeBlock.class, RMethod.class);
    if (scope != null) {
      RCompoundStatement compoundStatement = RubyPsiUtilCore.getCompoundStatement(expression);
      if (compoundStatement != null && compoundStatement.getLastChild() == expression) {
        return false;
      }
    }
    return true;
  }

  /**
   * Accepts every compound assignment of the identifier. A plain assignment is accepted only when
   * it is its own statement, and multiple assignments such as "a, b = 1, 2" are refused.
   */
  public static boolean canBeApplied(PsiElement id) {
    RSelfAssignmentExpression selfAssignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(id);
    if (selfAssignment != null) {
      return true;
    }

    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(id);

    if (assignment != null) {
      if (assignment instanceof RMultiAssignmentExpression) {
        return false;
      }

      if (RubyPsiUtilCore.getStatement(assignment) == assignment) {
        return true;
      }
    }

    return false;
  }
}
