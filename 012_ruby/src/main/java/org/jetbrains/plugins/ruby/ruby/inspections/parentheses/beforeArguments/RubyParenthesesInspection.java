/*
 * Reports a Ruby call or yield statement whose only argument is a non-empty parenthesized
 * expression and whose command is followed by a left parenthesis once whitespace is skipped. Both
 * visit methods feed the same check, and any problem is registered on the whole call through the
 * visitor's holder.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.parentheses.beforeArguments;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyParenthesesInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // A new visitor is built for each run and only keeps the holder; isOnTheFly is not used.
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RubyInspectionVisitor {

    private MyVisitor(@NotNull final ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRCall(@NotNull RCall call) {
      checkElement(call);
    }

    @Override
    public void visitRYieldStatement(@NotNull RYieldStatement yieldStatement) {
      checkElement(yieldStatement);
    }

    private void checkElement(@NotNull RPossibleCall possibleCall) {
      final PsiElement command = possibleCall.getPsiCommand();
      // getOnlyItem yields null unless there is exactly one argument, so `foo (a), b` is never
      // checked.
      final PsiElement argument = ContainerUtil.getOnlyItem(possibleCall.getArguments());
      // If single argument is grouped expression (in parentheses) => check if there is space between name and parenthesis
      if (command != null && argument instanceof RGroupedExpression grouped) {
        if (grouped.getExpression() == null) {
          // we shouldn't report parentheses for empty group
          return;
        }
        // The command's deepest last leaf is its final token, e.g. the name leaf of `obj.foo`, so
        // the search starts right after the method name.
        final var lastElement = PsiTreeUtil.getDeepestLast(command);
        // nextVisibleLeaf skips whitespace, so `foo (x)` still reaches the `(` token.
        final var nextElement = PsiTreeUtil.nextVisibleLeaf(lastElement);
        if (isLeftParentheses(nextElement)) {
          registerProblem(possibleCall, RBundle.message("inspection.parentheses.warning"));
        }
      }
    }

    private static boolean isLeftParentheses(@Nullable PsiElement element) {
      // getElementType returns null for a null element, so a command with nothing after it gives
      // false.
      return PsiUtilCore.getElementType(element) == RubyTokenTypes.tLPAREN;
    }
  }
}
