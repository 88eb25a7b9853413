/*
 * Prepares per-session state for the Ruby scopes check and hands each file to a RubyScopesVisitor.
 * inspectionStarted registers the failed-DFA scopes set through ScopeUtil and puts an empty set of
 * control-flow holders into the session under TOO_BIG_CONTROL_FLOW_HOLDERS. The visitor reads that
 * set, so it must exist before any holder is checked.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.scopes;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElementVisitor;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;

public final class RubyScopesInspection extends LocalInspectionTool {
  /**
   * The set under this key holds the holders already reported as too big for type inference, so
   * each one is flagged at most once per session.
   */
  static final Key<Set<ControlFlowHolder>> TOO_BIG_CONTROL_FLOW_HOLDERS = Key.create("ruby.too.big.control.flow.holders");

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder,
                                        final boolean isOnTheFly,
                                        @NotNull LocalInspectionToolSession session) {
    return new RubyScopesVisitor(holder, session);
  }

  @Override
  public void inspectionStarted(@NotNull LocalInspectionToolSession session, boolean isOnTheFly) {
    ScopeUtil.addFailedDfaScopesSetToSession(session);
    // putUserDataIfAbsent keeps any set already stored, so a repeated start does not lose holders
    // that were already recorded.
    session.putUserDataIfAbsent(TOO_BIG_CONTROL_FLOW_HOLDERS, new HashSet<ControlFlowHolder>());
  }
}
