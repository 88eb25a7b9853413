/*
 * Reports find-style calls on ActiveRecord models that appear in view, partial view or helper
 * files.
 */
package org.jetbrains.plugins.ruby.rails.inspections.rails3.checklist;

import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

public class RailsViewsDoNotCallFindVisitor extends RubyInspectionVisitor {
  public  RailsViewsDoNotCallFindVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRDotReference(@NotNull final RDotReference rDotReference) {
    // This cheap file-kind test runs first, so receiver resolution happens only for dot references
    // in views or helpers.
    if (!RailsChecklistHelper.isViewElement(rDotReference) &&
        !RailsChecklistHelper.isHelperElement(rDotReference)) {
      return;
    }

    boolean isFindMethod = RailsChecklistHelper.isModelFindMethod(rDotReference);
    if (isFindMethod) {
      // The whole dot reference is highlighted with the default problem type, not just the method
      // name.
      registerProblem(rDotReference, RBundle.message("inspection.rails.checklist.view.calls.find.message"));
    }
  }
}
