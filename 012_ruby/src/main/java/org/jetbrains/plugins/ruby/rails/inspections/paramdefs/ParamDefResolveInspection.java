/*
 * Hands each inspection pass a new ParamDefResolveVisitor bound to the pass's ProblemsHolder,
 * which collects every problem the visitor reports.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class ParamDefResolveInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new ParamDefResolveVisitor(holder);
  }
}
