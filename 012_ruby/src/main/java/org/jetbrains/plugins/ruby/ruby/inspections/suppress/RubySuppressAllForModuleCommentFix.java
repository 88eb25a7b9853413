/*
 * Quick fix that suppresses every inspection for the enclosing Ruby module with the "ALL" id. It
 * passes true so the base fix replaces other suppression ids.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

class RubySuppressAllForModuleCommentFix extends AbstractRubySuppressFix {
  private final static String ID = "ALL";

  RubySuppressAllForModuleCommentFix() {
    super(ID, true);
  }

  @Override
  public PsiElement getContainer(PsiElement context) {
    // Returns null when the nearest container is a class or absent, so this fix applies only
    // inside a module.
    return ObjectUtils.tryCast(RubyPsiUtilCore.getContainingRClassOrModule(context), RModule.class);
  }

  @Override
  public @NotNull String getText() {
    return RBundle.message("suppress.inspection.module.all");
  }
}
