/*
 * A suppression fix whose container is the statement RubySuppressionUtil finds around the context;
 * AbstractRubySuppressFix does the suppressing.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * Suppresses a single inspection, given by tool id, for the enclosing statement.
 */
class RubySuppressForStatementCommentFix extends AbstractRubySuppressFix {
  RubySuppressForStatementCommentFix(@NotNull String toolId) {
    super(toolId, false);
  }

  @Override
  public @Nullable PsiElement getContainer(@Nullable PsiElement context) {
    // Finding the statement is left entirely to RubySuppressionUtil.
    return RubySuppressionUtil.findEnclosingSuppressibleStatement(context);
  }

  @Override
  public @NotNull String getText() {
    return RBundle.message("suppress.inspection.statement");
  }
}
