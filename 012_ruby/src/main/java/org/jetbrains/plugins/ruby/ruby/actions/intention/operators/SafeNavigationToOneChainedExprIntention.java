/*
 * Rewrites a chain of dot references into an explicit && chain of ever-longer prefixes and puts it
 * into the tree. processReplacement receives the innermost and outermost references of the chain.
 * It builds the text with createExpressionString, wraps it in parentheses when the chain sits
 * inside a larger expression, and replaces the outermost reference with an element parsed from
 * that text.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

final class SafeNavigationToOneChainedExprIntention extends AbstractSafeNavigationToPlainCheckIntention implements DumbAware {
  @Override
  public @NotNull
  @Nls String getText() {
    return RBundle.message("inspection.ruby.safe.nav.to.one.if.intention.name");
  }

  @Override
  public @NotNull
  @Nls String getFamilyName() {
    return RBundle.message("inspection.ruby.safe.nav.to.one.if.intention.name");
  }

  private static boolean checkIfParenthesisAreNeeded(@NotNull final RPsiElement elementToReplace) {
    // Parenthesis are added whenever the target expression is part of another expression
    return elementToReplace.getParent() instanceof RExpression;
  }

  /**
   * Walks upward from deepest to topmost, growing a prefix and appending each prefix as another &&
   * operand. For example, if the deepest reference has receiver a and value b, and its parent has
   * value c, the result is "a && a.b && a.b.c". Every parent on the way must be an RDotReference,
   * and the ancestor assertion ensures the walk reaches topmost and returns.
   */
  private static String createExpressionString(@NotNull final RDotReference deepest, @NotNull final RDotReference topmost) {
    if (!PsiTreeUtil.isAncestor(topmost, deepest, false))
      throw new AssertionError(deepest.toString() + '\n' + topmost.toString());

    final StringBuilder result = new StringBuilder();
    final StringBuilder accumulator = new StringBuilder();
    // Without a receiver, the first operand is the bare ".b" segment, and no leading && is added
    // because result is still empty.
    if (deepest.getReceiver() != null) {
      accumulator.append(deepest.getReceiver().getText());
      result.append(accumulator);
    }

    RDotReference current = deepest;
    while (true) {
      accumulator
              .append('.')
              .append(current.getValue() != null ? current.getValue().getText() : "");
      if (!result.isEmpty())
        result.append(" && ");
      result.append(accumulator);

      if (current == topmost)
        return result.toString();

      current = (RDotReference) current.getParent();
    }
  }

  @Override
  protected void processReplacement(@NotNull final RDotReference deepest, @NotNull final RDotReference topmost) {
    boolean needParenthesis = checkIfParenthesisAreNeeded(topmost);

    String newExpression = createExpressionString(deepest, topmost);

    if (needParenthesis)
      newExpression = '(' + newExpression + ')';

    topmost.replace(RubyElementFactoryCore.createElementFromText(topmost, newExpression));
  }
}
