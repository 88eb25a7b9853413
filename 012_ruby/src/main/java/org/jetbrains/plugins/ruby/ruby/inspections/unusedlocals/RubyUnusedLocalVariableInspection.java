/*
 * Reports unused local variables by giving each file a dedicated visitor. RBI files instead get
 * the empty visitor, so they produce no problems. Before any visiting, the session receives a set
 * for scopes whose data-flow analysis failed.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public final class RubyUnusedLocalVariableInspection extends LocalInspectionTool {
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder,
                                        boolean isOnTheFly,
                                        @NotNull LocalInspectionToolSession session) {
    return !RubyPsiUtil.isRbiFile(holder.getFile()) ? new RubyUnusedLocalVariableVisitor(holder) : PsiElementVisitor.EMPTY_VISITOR;
  }


  @Override
  public void inspectionStarted(@NotNull LocalInspectionToolSession session,
                                boolean isOnTheFly) {
    // Called once per inspection session, so the set exists before visitors run.
    ScopeUtil.addFailedDfaScopesSetToSession(session);
  }

}
