/*
 * Reports unless statements that carry an else branch and offers RubyUnlessWithElseFix to rewrite
 * them as if statements. The visitor returns early for anything that is not such a statement, or
 * that has no condition or no end token. Otherwise it registers the problem on the condition.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.controlflowconversion;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;

public final class RubyUnlessWithElseInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder,
                                        final boolean isOnTheFly) {
    return new RubyUnlessStatementVisitor(holder);
  }

  public static class RubyUnlessStatementVisitor extends RubyInspectionVisitor {
    public RubyUnlessStatementVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
      if (element instanceof RUnlessStatement blockStatement) {
        if (((RUnlessStatement)element).getElseBlock() == null) return;
        final RCondition condition = ((RConditionalStatement)element).getCondition();
        if (condition == null) return;
        // Conditions for which isSingleNegativeCondition holds are not reported here.
        if (!RubyControlFlowConversionInspection.isSingleNegativeCondition(condition)) {
          // The fix slices the else text up to the end token, so a statement without one is never
          // offered the fix.
          if (blockStatement.getEndToken() == null) return;
          // The problem is anchored on the condition because the fix reads the unless statement as
          // that element's parent.
          registerProblem(condition,
                          RBundle.message("inspection.unless.with.else.name"),
                          new RubyUnlessWithElseFix());
        }
      }

    }
  }
}
