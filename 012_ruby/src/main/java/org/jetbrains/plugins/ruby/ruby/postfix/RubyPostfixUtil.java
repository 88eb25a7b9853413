/*
 * Builds expression selectors for Ruby postfix templates. Both selector kinds ask
 * getAllExpressionsAtOffset for the chain of expressions enclosing the character before the
 * offset, ordered innermost first. One kind offers the whole chain and the other offers only its
 * outermost item. A per-document user-data index set by chooseExprCount lets unit tests narrow the
 * full chain to a single expression.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelectorBase;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyPostfixUtil {

  /**
   * Index into the expression chain, stored on the document; it is null until chooseExprCount sets
   * it.
   */
  private static final Key<Integer> CHOOSE_EXPR_COUNT = Key.create("CHOOSE_EXPR_COUNT");
  public static final String RUBY_POSTFIX_TEMPLATE_GROUP = "Ruby postfix templates";

  @TestOnly
  public static void chooseExprCount(int exprNumber, @NotNull Document document) {
    document.putUserData(CHOOSE_EXPR_COUNT, exprNumber);
  }

  /**
   * Returns null unless chooseExprCount was called for this document.
   */
  public static @Nullable Integer getExprCount(@NotNull Document document) {
    return document.getUserData(CHOOSE_EXPR_COUNT);
  }

  /**
   * Topmost selector with no extra filter, so the outermost expression is always offered if one
   * exists.
   */
  public static @NotNull PostfixTemplateExpressionSelector selectorTopmost() {
    return selectorTopmost(Conditions.alwaysTrue());
  }

  public static @NotNull PostfixTemplateExpressionSelector selectorAllExpressionsWithCurrentOffset() {
    return selectorAllExpressionsWithCurrentOffset(Conditions.alwaysTrue());
  }

  public static @NotNull PostfixTemplateExpressionSelector selectorAllExpressionsWithCurrentOffset(@NotNull Condition<PsiElement> additionalFilter) {
    return new PostfixTemplateExpressionSelectorBase(additionalFilter) {
      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        // offset - 1 looks up the element just before the offset rather than the one starting at
        // it.
        List<PsiElement> expressions = getAllExpressionsAtOffset(context.getContainingFile(), offset - 1);
        Integer exprCount = getExprCount(document);

        // in tests, only the expression chosen via chooseExprCount is offered
        if (ApplicationManager.getApplication().isUnitTestMode() && exprCount != null && expressions.size() > exprCount) {
          // For example, with the chain [a, a.b, a.b.c] and exprCount 1 only a.b is offered; with
          // exprCount 3 the size 3 is not larger, so the whole chain is returned.
          return Collections.singletonList(expressions.get(exprCount));
        }

        return expressions;
      }
    };
  }

  /**
   * Offers at most one candidate: the outermost expression found before the offset.
   */
  public static @NotNull PostfixTemplateExpressionSelector selectorTopmost(@NotNull Condition<PsiElement> expressionsFilter) {
    return new PostfixTemplateExpressionSelectorBase(expressionsFilter) {
      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        List<PsiElement> expressionsInRange = getAllExpressionsAtOffset(context.getContainingFile(), offset - 1);
        PsiElement last = ContainerUtil.getLastItem(expressionsInRange);
        // An empty list results when no expression was found, because getLastItem then returns
        // null.
        return ContainerUtil.createMaybeSingletonList(last);
      }
    };
  }

  /**
   * The result runs innermost first, so its last item is the outermost expression below the
   * nearest compound statement. It is empty when no expression encloses the offset, or when the
   * innermost one is itself a compound statement.
   */
  public static @NotNull List<PsiElement> getAllExpressionsAtOffset(PsiFile file, int offset) {
    List<PsiElement> expressions = new ArrayList<>();
    PsiElement elementAtOffset = PsiUtilCore.getElementAtOffset(file, offset);
    PsiElement expr = PsiTreeUtil.getParentOfType(elementAtOffset, RExpression.class);

    // collect enclosing expressions from the innermost outwards, stopping at a compound statement
    while (!(expr instanceof RCompoundStatement)) {
      // expr is null only when no expression encloses the offset, and the null check below then
      // ends the loop.
      if (expr != null) {
        expressions.add(expr);
      }

      // Passing strict=true skips expr itself, so each step climbs one enclosing expression; a
      // compound statement stops the loop before it is added.
      expr = PsiTreeUtil.getParentOfType(expr, RExpression.class, true);

      // Stops when the file's top is reached without meeting a compound statement.
      if (expr == null) {
        break;
      }
    }

    return expressions;
  }

  /**
   * The filter goes to the base selector, which applies it to the list from
   * getNonFilteredExpressions, so a test index counts every expression, not just identifiers.
   */
  public static @NotNull PostfixTemplateExpressionSelector selectorIdentifier() {
    return selectorAllExpressionsWithCurrentOffset(psiElement -> psiElement instanceof RIdentifier);
  }
}
