/*
 * Flags malformed arguments to Hash[...] calls: each array indexing goes to
 * RubyHashUtil.checkSyntax, and two of its verdicts become warnings.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;

public final class RubyHashKeysTypesInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // The visitor reports into the holder passed here, whether or not the run is on the fly.
    return new RubyHashKeysTypesVisitor(holder);
  }

  private static class RubyHashKeysTypesVisitor extends RubyInspectionVisitor {
    RubyHashKeysTypesVisitor(ProblemsHolder holder) {
      super(holder);
    }

    public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
      // Only BAD_SYNTAX_TYPE and ODD_NUMBER_OF_PARAMETERS_TYPE produce a problem; every other
      // verdict, including receivers other than Hash, is ignored. For example, Hash[:a, 1, :b]
      // gets the odd-count warning.
      switch (RubyHashUtil.checkSyntax(arrayIndexing)) {
        case BAD_SYNTAX_TYPE:
          registerProblem(arrayIndexing, RBundle.message("inspection.hash.keys.types"));
          break;
        case ODD_NUMBER_OF_PARAMETERS_TYPE:
          registerProblem(arrayIndexing, RBundle.message("inspection.duplicated.keys.in.hash.msg1"));
          break;
        default:
          break;
      }
    }
  }
}
