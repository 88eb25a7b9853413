/*
 * Decides whether the do keyword may be offered at a completion position. isAcceptable tries
 * several cases in order and accepts on the first that matches. One is a first word of a statement
 * that is not a do block call and follows a possible call. Another is a covering element that
 * itself follows a possible call. A third is a caret that starts the first argument of a call. The
 * last is a caret ending a while/until condition or for expression, or starting the loop body
 * right after it. The ancestor walk rejects at any RContainer or the file.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RubyDoCompletionFilter implements ElementFilter {
  /**
   * True when element is the innermost node around the first token of the first argument of a
   * call, e.g. typing "each d" parses "d" as the first argument of each, so do is accepted there.
   */
  private static boolean isDoAfterCallWithNoArgs(@NotNull final PsiElement element) {
    final RListOfExpressions list = PsiTreeUtil.getParentOfType(element, RListOfExpressions.class);
    if (list == null) {
      return false;
    }
    // Taking the first element assumes the argument list is not empty.
    RPsiElement argument = list.getElements().get(0);
    if (!PsiTreeUtil.isAncestor(argument, element, false)) {
      return false;
    }
    PsiElement firstInArgument = PsiTreeUtil.getDeepestFirst(argument);
    // The argument's first leaf must hang directly under element, so a caret deeper inside the
    // argument does not count.
    if (firstInArgument.getParent() != element) {
      return false;
    }
    PsiElement firstQual = PsiTreeUtil.getDeepestFirst(list);
    // An argument list that opens with a grouped expression, e.g. "foo (x)", is ruled out.
    if (firstQual.getParent() instanceof RGroupedExpression) {
      return false;
    }
    RCall rCall = RCallNavigator.getByRListOfExpressions(list);
    return rCall != null;
  }

  @Override
  public boolean isAcceptable(Object element, @Nullable PsiElement context) {
    RPsiElement rContext = RubyPsiUtilCore.getCoveringRPsiElement(context);
    if (rContext == null) {
      return false;
    }

    // First word of a statement
    {
      // The statement's deepest first leaf must be the caret leaf itself, so only the very first
      // word of the statement qualifies.
      RPsiElement statement = RubyPsiUtilCore.getStatement(context);
      if (
          statement != null &&                               // in statement
          !(statement instanceof RDoBlockCall) &&            // but not in do block
          PsiTreeUtil.getDeepestFirst(statement) == context  // in first word
         )
      {
        PsiElement prevSibling = RubyPsiUtilCore.getPrevSignificantSibling(statement);
        if (prevSibling instanceof RPossibleCall) {  // after a possible call
          return true;
        }
      }
    }

    // Regular case
    {
      // Falls back to the covering element's own previous significant sibling, for carets that are
      // not at the start of a statement.
      PsiElement prevSibling = RubyPsiUtilCore.getPrevSignificantSibling(rContext);
      if (prevSibling instanceof RPossibleCall) {
        return true;
      }
    }

    if (isDoAfterCallWithNoArgs(rContext)) {
      return true;
    }

    // Check for/while/until
    {
      // Climbs the ancestors; the first RContainer, loop statement or file met decides the
      // outcome.
      PsiElement parent = rContext;
      while ((parent = parent.getParent()) != null) {
        if (parent instanceof RContainer) {
          return false;
        }
        else if (parent instanceof RWhileStatement || parent instanceof RUntilStatement) {
          final RCompoundStatement compoundStatement = PsiTreeUtil.getParentOfType(rContext, RCompoundStatement.class);
          if (compoundStatement != null) {
            PsiElement sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(compoundStatement);
            if (sibling instanceof PsiErrorElement) {
              sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(sibling);
            }
            final RCondition condition = PsiTreeUtil.getParentOfType(rContext, RCondition.class);
            // Accepts the caret when it is the last leaf of the loop condition, provided the
            // covering element is not the condition's own first child, e.g. "while x d".
            if (condition != null && condition.getFirstChild() != rContext
                && PsiTreeUtil.getDeepestLast(condition) == context) {
              return true;  // at the end of the condition
            }
            // Otherwise only the first leaf of the loop body, directly after the condition (past
            // one error element), is accepted.
            return sibling instanceof RCondition && PsiTreeUtil.getDeepestFirst(compoundStatement) == context;
          }
        }
        else if (parent instanceof RForStatement) {
          final RCompoundStatement compoundStatement = PsiTreeUtil.getParentOfType(rContext, RCompoundStatement.class);
          if (compoundStatement != null) {
            PsiElement sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(compoundStatement);
            if (sibling instanceof PsiErrorElement) {
              sibling = RubyCompletionProviderUtil.getPrevNotWhitespaceSibling(sibling);
            }
            RPsiElement expression = ((RForStatement)parent).getExpression();
            if (expression == null) {
              // A for statement without an iterated expression cannot be checked and is rejected.
              return false; // syntax error
            }
            if (PsiTreeUtil.getDeepestLast(expression) == context) {
              return true;  // at the end of the iterated expression
            }
            // The body's first leaf is accepted only when the sibling before the body is an
            // expression.
            return sibling instanceof RExpression && PsiTreeUtil.getDeepestFirst(compoundStatement) == context;
          }
        }
        else if (parent instanceof PsiFile) return false;
      }
    }
    // Reached when no ancestor matched, e.g. an element whose parent chain ends without a file.
    return false;
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    // No class-based prefiltering; every decision is made in isAcceptable.
    return true;
  }
}
