/*
 * Reports every Ruby class variable reference the visitor reaches, with no further condition,
 * using one fixed message and no quick fix. buildVisitor creates a new visitor for each holder,
 * and the visitor's one-argument helper forwards to the inherited registerProblem with the message
 * from RBundle.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.classvariables;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;

public final class RubyClassVariableUsageInspection extends LocalInspectionTool {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyClassVariableVisitor(holder);
  }

  private static class RubyClassVariableVisitor extends RubyInspectionVisitor {
    RubyClassVariableVisitor(@NotNull final ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRClassVariable(@NotNull final RClassVariable rClassVariable) {
      registerProblem(rClassVariable);
    }

    /**
     * This overload only supplies the message key, so every report from this visitor has the same
     * text.
     */
    private void registerProblem(final PsiElement element) {
      registerProblem(element, RBundle.message("inspection.class.variables"));
    }

  }
}
