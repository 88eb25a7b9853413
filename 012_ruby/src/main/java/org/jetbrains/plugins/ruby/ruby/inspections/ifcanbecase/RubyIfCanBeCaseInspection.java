/*
 * Reports an if statement whose elsif branches all compare one local variable or parameter, so
 * that it could be written as a case statement. The visitor hands each if to
 * RubyCaseUtil.getSwitchExpression together with the configured minimum. When a subject is found,
 * it marks the statement's first child.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.ifcanbecase;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;

public final class RubyIfCanBeCaseInspection extends LocalInspectionTool {
  @SuppressWarnings("PublicField")
  public int m_minimumBraces = 3;

  @Override
  public @SuppressWarnings("DialogTitleCapitalization") @NotNull OptPane getOptionsPane() {
    return OptPane.pane(new OptRegularComponent[]{
      OptPane.number("m_minimumBraces", RBundle.message("inspection.if.can.be.case.option"), 1, 100)});
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyIfCanBeCaseVisitor(holder);
  }

  private class RubyIfCanBeCaseVisitor extends RubyInspectionVisitor {
    RubyIfCanBeCaseVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRIfStatement(@NotNull RIfStatement statement) {
      final RPsiElement expression = RubyCaseUtil.getSwitchExpression(statement, m_minimumBraces);
      if (expression != null) {
        registerProblem(statement.getFirstChild(), RBundle.message("inspection.if.can.be.case"));
      }
    }
  }
}
