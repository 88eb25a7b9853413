package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;

/**
 * Provides completion for exceptions only inside rescue list:
 *   {@code
 *   begin
 *   rescue <caret>
 *   end
 *   }
 * <p>
 * but not at elements of it:
 *   {@code
 *   begin
 *   rescue IOError => <caret>
 *   end
 *   }
 */

public class RubyExceptionCompletionFilter implements ElementFilter {
  /**
   * True only when the element lies within the exception expression of its nearest rescue block;
   * the element itself counts as inside.
   */
  public static boolean isInRescueExceptionsList(final PsiElement element) {
    final RRescueBlock rescueBlock = PsiTreeUtil.getParentOfType(element, RRescueBlock.class);
    if (rescueBlock == null) return false;
    final RPsiElement blockExpression = rescueBlock.getException();
    // When the rescue has no exception expression, this comes out false.
    return PsiTreeUtil.isAncestor(blockExpression, element, false);
  }

  /**
   * If we've entered a symbol into the body of rescueBlock
   * a missing parenthesis error will not exist.
   *
   * @param element element to check
   * @return true if we can't insert anything else to this position
   */
  public static boolean isInRescueBody(PsiElement element) {
    final RRescueBlock rescueBlock = PsiTreeUtil.getParentOfType(element, RRescueBlock.class);
    if (rescueBlock == null) return false;
    final RCompoundStatement blockBody = rescueBlock.getBody();
    // The body counts only when no error element sits right before it; such an error means the
    // exception list is still being typed.
    if (PsiTreeUtil.isAncestor(blockBody, element, false)
        && !(PsiTreeUtil.skipWhitespacesBackward(blockBody) instanceof PsiErrorElement)
      )
      return true;
    else
      return false;

  }

  public static boolean isInRescue(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RRescueBlock.class) != null;
  }

  @Override
  public boolean isAcceptable(Object element, @Nullable PsiElement context) {
    // Non-PSI objects are always rejected.
    return element instanceof PsiElement && isInRescueExceptionsList((PsiElement)element);
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    // The class is never used to filter; every element gets the isAcceptable check.
    return true;
  }
}
