/*
 * Supplies the visitor for the "views should not call find" check. The on-the-fly flag is ignored,
 * and all the checking happens in RailsViewsDoNotCallFindVisitor.
 */
package org.jetbrains.plugins.ruby.rails.inspections.rails3.checklist;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RailsViewsDoNotCallFindInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RailsViewsDoNotCallFindVisitor(holder);
  }
}
