/*
 * Reports a method whose exit is a bare local variable read that directly follows an assignment to
 * the same variable, as in `x = a + b` followed by `x`. inspectMethod scans the method's
 * control-flow exits for such identifiers, and the visitor registers each one with MyQuickFix. The
 * fix re-finds the assignment next to the reported identifier and turns it into just its value
 * expression. It then deletes the identifier statement, so the value itself ends the method.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyUnnecessaryReturnValueInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRMethod(@NotNull RMethod method) {
        for (final PsiElement last : inspectMethod(method)) {
          registerProblem(last, RBundle.message("inspection.unnecessary.return.value.message"), new MyQuickFix());
        }
      }
    };
  }

  public static @NotNull List<PsiElement> inspectMethod(@NotNull RMethod method) {
    final List<PsiElement> result = new ArrayList<>();

    for (Instruction instruction : RControlFlowUtil.findExitInstructions(method.getControlFlow())) {
      final PsiElement element = instruction.getElement();
      // Only exits whose element is an identifier qualify; other expressions ending the method are
      // ignored.
      if (! (element instanceof RIdentifier)) continue;

      // The identifier must form a whole statement by itself, so `x` qualifies but the `x` in `x +
      // 1` does not.
      if (RubyPsiUtilCore.getStatement(element) != element) continue;

      // The nearest Ruby element to the left under the same parent is the preceding statement.
      final PsiElement leftSibling = RubyPsiUtil.getElementToLeftWithSameParent((RPsiElement)element, RPsiElement.class);
      if (leftSibling instanceof RAssignmentExpression) {
        final PsiElement lhs = ((RAssignmentExpression)leftSibling).getObject();
        // Matching scope variables means both names refer to the same variable, not just the same
        // text.
        if (lhs instanceof RIdentifier && ((RIdentifier)element).getScopeVariable() == ((RIdentifier)lhs).getScopeVariable()) {
          result.add(element);
        }
      }
    }

    return result;
  }

  /**
   * Stateless fix that rebuilds everything from the reported identifier, so the same instance
   * works for any problem.
   */
  private static final class MyQuickFix implements LocalQuickFix {
    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();

      final RAssignmentExpression assignment = ObjectUtils.tryCast(RubyPsiUtil.getElementToLeftWithSameParent(element, RPsiElement.class), RAssignmentExpression.class);
      final RCompoundStatementImpl compoundStatement = PsiTreeUtil.getParentOfType(element, RCompoundStatementImpl.class);
      // Stops without editing if the preceding statement is no longer an assignment, has no value,
      // or the identifier has no enclosing compound statement.
      if (assignment == null || assignment.getValue() == null || compoundStatement == null) {
        return;
      }

      final RSelfAssignmentExpression selfAssignment = ObjectUtils.tryCast(assignment, RSelfAssignmentExpression.class);
      if (selfAssignment != null) {
        // rebuild "x op= value" as "x op value"
        final StringBuilder newAssign = new StringBuilder();
        newAssign.append(selfAssignment.getObject().getText());
        final PsiElement operation = selfAssignment.getOperation();
        if (operation == null) return;
        String operationText = operation.getText();
        // The operator keeps all but its last character, the "=": for "x += 1", "+=" becomes "+",
        // giving "x+(1)".
        newAssign.append(operationText, 0, operationText.length() - 1);
        final RPsiElement assignmentValue = selfAssignment.getValue();
        if (assignmentValue == null) return;
        newAssign.append('(').append(assignmentValue.getText()).append(')');
        // `x += 1` is replaced by the parsed expression `x+(1)`, keeping the variable's old value
        // as an operand.
        selfAssignment.replace(RubyElementFactoryCore.createElementFromText(element, newAssign.toString()));
      } else {
        // A plain assignment such as `x = a + b` is replaced by `a + b`.
        assignment.replace(assignment.getValue());
      }
      // Removing the trailing read last leaves the rewritten value as the final statement;
      // compoundStatement was looked up before the replacement above.
      compoundStatement.removeStatement(element);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RBundle.message("inspection.unnecessary.return.value.remove.fix");
    }
  }
}
