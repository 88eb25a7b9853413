/*
 * Base for Ruby quick fixes that suppress inspections with a comment. It supplies only the lookup
 * of comments already attached to a container, through RubyCommentsUtilCore. Subclasses choose the
 * container and the menu text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInsight.daemon.impl.actions.AbstractBatchSuppressByNoInspectionCommentFix;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;

public abstract class AbstractRubySuppressFix extends AbstractBatchSuppressByNoInspectionCommentFix {
  public AbstractRubySuppressFix(@NotNull String id, boolean replaceOtherSuppressionIds) {
    super(id, replaceOtherSuppressionIds);
  }

  @Override
  protected List<? extends PsiElement> getCommentsFor(@NotNull PsiElement container) {
    // Ruby comments are looked up by the Ruby comment utilities instead of the platform's own way.
    return RubyCommentsUtilCore.getPsiComments(container);
  }
}
