/*
 * Base for Ruby local inspections: a subclass supplies a fresh RubyInspectionVisitor, and the
 * platform-facing buildVisitor gives that visitor the problems holder, the on-the-fly flag and
 * this inspection. The visitor's error helpers then call back here for the message and the fix. By
 * default the message is null, no fix is offered, and fixes are built in batch runs too.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public abstract class RubyBaseInspection extends LocalInspectionTool {
  protected abstract RubyInspectionVisitor buildVisitor();

  public String @NotNull [] getGroupPath() {
    return new String[]{RBundle.message("inspection.group.ruby.name"), getGroupDisplayName()};
  }

  @Override
  @NotNull
  public String getShortName() {
    return InspectionProfileEntry.getShortName(getClass().getSimpleName());
  }

  @Override
  @NotNull
  public RubyInspectionVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, final boolean onTheFly) {
    RubyInspectionVisitor visitor = buildVisitor();
    visitor.setProblemsHolder(problemsHolder);
    visitor.setOnTheFly(onTheFly);
    visitor.setInspection(this);
    return visitor;
  }

  @Nls
  @Nullable
  @SuppressWarnings({"UnusedDeclaration"})
  protected String buildErrorString(Object... args) {
    return null;
  }

  /**
   * When true, the visitor's createFixes returns no fixes for batch (not on-the-fly) runs.
   */
  protected boolean buildQuickFixesOnlyForOnTheFlyErrors() {
    return false;
  }

  @Nullable
  protected LocalQuickFix buildFix(final PsiElement location) {
    return null;
  }
}
