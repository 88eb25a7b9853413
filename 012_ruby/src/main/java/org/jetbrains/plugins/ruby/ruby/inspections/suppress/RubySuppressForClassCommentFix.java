/*
 * Quick fix that suppresses one inspection, given by its tool id, for the enclosing Ruby class.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

class RubySuppressForClassCommentFix extends AbstractRubySuppressFix {
  RubySuppressForClassCommentFix(@NotNull String toolId) {
    // False keeps other suppression ids already on the class rather than replacing them.
    super(toolId, false);
  }

  @Override
  public @Nullable PsiElement getContainer(@Nullable PsiElement context) {
    // The nearest class-or-module container is cast to RClass; a module or no container gives
    // null, so no class is targeted.
    return ObjectUtils.tryCast(RubyPsiUtilCore.getContainingRClassOrModule(context), RClass.class);
  }

  @Override
  public @NotNull String getText() {
    return RBundle.message("suppress.inspection.class");
  }
}
