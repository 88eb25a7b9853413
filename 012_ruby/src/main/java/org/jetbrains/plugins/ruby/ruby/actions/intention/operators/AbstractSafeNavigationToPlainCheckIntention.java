/*
 * Rewrites a chain of Ruby safe-navigation calls (`&.`), leaving the actual rewrite to subclasses.
 * The action is offered only for Ruby 2.3 and later, and only when the caret element is, or sits
 * inside, a safe-navigation dot reference. invoke then finds both ends of the unbroken `&.` chain
 * and passes them to processReplacement.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

abstract class AbstractSafeNavigationToPlainCheckIntention extends PsiElementBaseIntentionAction {

  /**
   * deepest is the innermost reference in the chain: its receiver is not a safe-navigation
   * reference. topmost is the outermost one. They are the same node when the chain has one link.
   */
  protected abstract void processReplacement(@NotNull RDotReference deepest,
                                             @NotNull RDotReference topmost);

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // safe navigation was introduced in Ruby 2.3
    if (RubyPsiUtilCore.getLanguageLevel(element).isLessThan(LanguageLevel.RUBY23)) {
      return false;
    }
    // Non-strict lookup, so the element itself counts if it is the dot reference.
    final RDotReference dotReference = PsiTreeUtil.getNonStrictParentOfType(element, RDotReference.class);
    if (dotReference == null) return false;
    return dotReference.isSafeNavigation();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RDotReference dotReference = PsiTreeUtil.getNonStrictParentOfType(element, RDotReference.class);
    // invoke repeats the availability check and throws instead of returning quietly.
    if (dotReference == null || !dotReference.isSafeNavigation()) {
      throw new IncorrectOperationException("Should have been called on safe navigation dot reference");
    }

    // Walks down through receivers. For `a&.b&.c` parsed as `(a&.b)&.c` with the caret on the
    // outer call, deepest ends at `a&.b`, because its receiver `a` stops the loop.
    RDotReference deepest = dotReference;
    RPsiElement current = deepest.getReceiver();
    while (current instanceof RDotReference && ((RDotReference)current).isSafeNavigation()) {
      deepest = (RDotReference)current;
      current = deepest.getReceiver();
    }

    // Walks up through parents the same way. A plain `.` call anywhere in the chain stops either
    // walk.
    RDotReference topmost = dotReference;
    PsiElement parent = topmost.getParent();
    while (parent instanceof RDotReference && ((RDotReference)parent).isSafeNavigation()) {
      topmost = (RDotReference)parent;
      parent = topmost.getParent();
    }

    processReplacement(deepest, topmost);
  }
}
