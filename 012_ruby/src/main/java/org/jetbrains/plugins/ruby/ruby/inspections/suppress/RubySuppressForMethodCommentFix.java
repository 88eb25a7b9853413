/*
 * A suppression fix whose container is the nearest enclosing method; the tool id and a false flag
 * go to AbstractRubySuppressFix, which does the suppressing.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Suppresses a single inspection, given by tool id, for the enclosing method.
 */
class RubySuppressForMethodCommentFix extends AbstractRubySuppressFix {
  RubySuppressForMethodCommentFix(@NotNull String toolId) {
    super(toolId, false);
  }

  @Override
  public @Nullable PsiElement getContainer(@Nullable PsiElement context) {
    // The context itself counts if it is a method; a null context or one outside any method gives
    // null.
    return PsiTreeUtil.getParentOfType(context, RMethod.class, false);
  }

  @Override
  public @NotNull String getText() {
    return RBundle.message("suppress.inspection.method");
  }
}
