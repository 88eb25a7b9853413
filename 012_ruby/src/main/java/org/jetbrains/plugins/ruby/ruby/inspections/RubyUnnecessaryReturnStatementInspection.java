/*
 * Reports `return` statements in Ruby methods that are the method's last statement, or sit in a
 * conditional that is, and so could be dropped. For each method the visitor calls inspectMethod,
 * which walks the method's control-flow exits and maps each one to its enclosing return statement.
 * It then keeps only returns that are outside any loop and whose flow stays inside their scope.
 * Each survivor is registered with a RemoveReturnFix. Setter methods get a different message and a
 * wider highlight.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInsight.controlflow.ControlFlowUtil;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RLoopStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RubyUnnecessaryReturnStatementInspection extends LocalInspectionTool {
  /** If we must warn for statements like return sum, product */
  public boolean myWarnMultipleValues = true;

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRMethod(@NotNull RMethod method) {
        String name = method.getName();
        // Treats "name=" as a setter but excludes the comparison operators "==" and "===", which
        // also end in "=".
        boolean isSetter = name.endsWith("=") && !name.equals("==") && !name.equals("===");

        for (RReturnStatement statement : inspectMethod(method, myWarnMultipleValues)) {
          // A bare `return` with no values gets the replace-with-nil fix label; any return
          // carrying values gets the remove label.
          final String text = statement.getReturnValues().isEmpty() ? RBundle.message(
            "inspection" +
            ".unnecessary.return.statement.replace.with.nil.fix") : RBundle.message("inspection.unnecessary.return.statement.remove" +
                                                                                                                  ".fix");
          // For setters the whole statement is highlighted; otherwise only its first child is.
          registerProblem(isSetter ? statement : statement.getFirstChild(),
                          isSetter
                          ? RBundle.message("inspection.unnecessary.return.statement.in.assignment.message")
                          : RBundle.message("inspection.unnecessary.return.statement.message"), new RemoveReturnFix(text));
        }
      }
    };
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
      OptPane.checkbox("myWarnMultipleValues", RBundle.message("inspection.unnecessary.return.statement.warn.multiple.values.return"))
    );
  }

  /**
   * Returns the flagged statements in the order the exit instructions are found; the result is
   * empty when no exit qualifies.
   */
  public static List<RReturnStatement> inspectMethod(RMethod method, boolean warnMultipleValues){
    final List<RReturnStatement> result = new ArrayList<>();

    // The instruction array is fetched once here and reused by the pending-instructions check for
    // every exit.
    final Instruction[] instructions = method.getControlFlow().getInstructions();
    for (Instruction returnInstruction : RControlFlowUtil.findExitInstructions(method.getControlFlow())) {
      final PsiElement exitingElement = returnInstruction.getElement();
      if (exitingElement == null) continue;

      //each return for full return statement
      final RReturnStatement statement = exitingElement instanceof RReturnStatement
                                         ? (RReturnStatement) exitingElement
                                         : PsiTreeUtil.getParentOfType(exitingElement, RReturnStatement.class);
      // Exits that are not inside a return statement, such as an implicit last-expression value,
      // are skipped.
      if (statement == null) continue;

      // With the option off, `return a, b` (two values) is never reported.
      if (!warnMultipleValues && statement.getReturnValues().size() > 1) continue;

      // Any loop ancestor disqualifies the return.
      if (PsiTreeUtil.getParentOfType(statement, RLoopStatement.class) != null) continue;

      // If the nearest method-or-conditional ancestor is the method, the return itself is the
      // scope. Otherwise the enclosing conditional is the scope. For example, in `if c then return
      // 1 else 2 end` the scope is the whole `if`.
      final RPsiElement scopedParent = PsiTreeUtil.getParentOfType(statement, RMethod.class, RConditionalStatement.class);
      final PsiElement scopeRoot = scopedParent instanceof RMethod ? statement : scopedParent;
      if (scopeRoot == null) continue;

      final Instruction scopeRootInstruction = method.getControlFlow().getInstructionByElement(scopeRoot);
      if (scopeRootInstruction == null) continue;

      //checking all the return instruction's ancestors to be inside its scope
      //  - then current exit isn't important and statement is unnecessary
      if (!allThePendingInstructionsInside(instructions, scopeRootInstruction.num(), scopeRoot)) continue;

      // Lifts the scope root to the statement that contains it, so it can be compared against the
      // method body's statement list.
      final RPsiElement statementRoot = RubyPsiUtilCore.getStatement(scopeRoot);
      if (statementRoot == null) continue;

      //if root is a last instruction in method - warn!
      if (method.getCompoundStatement() == statementRoot.getParent() &&
          ((RCompoundStatement)statementRoot.getParent()).getStatements().get(((RCompoundStatement)statementRoot.getParent()).getStatements().size() - 1) == statementRoot) {
        result.add(statement);
      }
    }

    return result;
  }

  /**
   * ControlFlowUtil.process visits instructions starting at instructionNum and stops with false as
   * soon as the lambda rejects one. A predecessor is accepted when it has no element or its
   * element lies inside `scope`, which counts as its own ancestor. Compound and block statement
   * predecessors are left out by the collector.
   */
  private static boolean allThePendingInstructionsInside(final Instruction[] flow,
                                                         final int instructionNum,
                                                         final PsiElement scope) {
    return ControlFlowUtil.process(flow, instructionNum, instruction -> {
      final Collection<Instruction> predecessors = RControlFlowUtil.collectPredecessorsWithoutCompoundAndBlockStatements(flow, instruction);
      return predecessors.stream().map(Instruction::getElement).allMatch(e -> e == null || PsiTreeUtil.isAncestor(scope, e, false));
    });
  }
}
