/*
 * Maps Ruby PSI expressions to integer precedence levels and uses them to decide whether a
 * replacement must be parenthesized where the old expression stood. getExpressionPriority picks a
 * level from the element's PSI class and reads the binary-operator table for binary expressions.
 * isNeedParenthesis compares the new expression's level with that of the old expression's parent.
 * On a tie it falls back to isNotAssociative and the operand side. All state is immutable static
 * constants; only the relative order of the levels matters.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RDefinedStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

/**
 * Ruby operator precedence, for deciding whether an expression put in place of another needs parentheses. A
 * higher priority binds tighter; elements that are not operators (literals, names, calls, groups) bind tightest.
 */
public final class RubyReplaceExpressionUtil {
  /** The priority of an element that is not an operator expression. */
  public static final int ATOM_PRIORITY = 100;

  /**
   * The remaining unary operators (all except minus and keyword not) bind above **. Unary minus at
   * 9 sits between ** (10) and * (8), so a ** b placed under unary minus gets no parentheses,
   * since 10 > 9.
   */
  private static final int UNARY_PRIORITY = 11;
  public static final int POW_PRIORITY = 10;
  private static final int UNARY_MINUS_PRIORITY = 9;
  /**
   * The negative levels are the loosely binding forms. In order they are range, ternary,
   * assignment, defined?, keyword not, keyword and/or (-7 in the table) and statement modifiers.
   */
  private static final int RANGE_PRIORITY = -1;
  private static final int TERNARY_PRIORITY = -2;
  private static final int ASSIGNMENT_PRIORITY = -4;
  private static final int DEFINED_PRIORITY = -5;
  private static final int NOT_PRIORITY = -6;
  private static final int MODIFIER_PRIORITY = -8;

  /**
   * Token to level. isNotAssociative reads levels 2 and 3 as the comparison operators, so moving
   * an operator onto or off those levels changes which regroupings need parentheses.
   */
  private static final Map<IElementType, Integer> BINARY_PRIORITIES = Map.ofEntries(
    Map.entry(RubyTokenTypes.tPOW, POW_PRIORITY),
    Map.entry(RubyTokenTypes.tMULT, 8), Map.entry(RubyTokenTypes.tDIV, 8), Map.entry(RubyTokenTypes.tPERC, 8),
    Map.entry(RubyTokenTypes.tPLUS, 7), Map.entry(RubyTokenTypes.tMINUS, 7),
    Map.entry(RubyTokenTypes.tLSHFT, 6), Map.entry(RubyTokenTypes.tRSHFT, 6),
    Map.entry(RubyTokenTypes.tBIT_AND, 5),
    Map.entry(RubyTokenTypes.tBIT_OR, 4), Map.entry(RubyTokenTypes.tXOR, 4),
    Map.entry(RubyTokenTypes.tLT, 3), Map.entry(RubyTokenTypes.tLEQ, 3), Map.entry(RubyTokenTypes.tGT, 3),
    Map.entry(RubyTokenTypes.tGEQ, 3),
    Map.entry(RubyTokenTypes.tCMP, 2), Map.entry(RubyTokenTypesCore.tEQ, 2), Map.entry(RubyTokenTypes.tEQQ, 2),
    Map.entry(RubyTokenTypes.tNEQ, 2), Map.entry(RubyTokenTypes.tMATCH, 2), Map.entry(RubyTokenTypes.tNMATCH, 2),
    Map.entry(RubyTokenTypesCore.tAND, 1),
    Map.entry(RubyTokenTypesCore.tOR, 0),
    Map.entry(RubyTokenTypes.tDOT2, RANGE_PRIORITY), Map.entry(RubyTokenTypes.tDOT3, RANGE_PRIORITY),
    Map.entry(RubyTokenTypes.kNOT, NOT_PRIORITY),
    Map.entry(RubyTokenTypes.kAND, -7), Map.entry(RubyTokenTypes.kOR, -7)
  );

  private RubyReplaceExpressionUtil() {
  }

  /** The priority of a binary operator given by its token; an unknown token binds like an atom. */
  public static int getBinaryTypePriority(IElementType operationType) {
    // A token missing from the table yields ATOM_PRIORITY. For a parent, isNeedParenthesis then
    // returns false at once.
    return BINARY_PRIORITIES.getOrDefault(operationType, ATOM_PRIORITY);
  }

  /**
   * Returns the level of the element's own top-level operator. Anything not matched, grouped
   * expressions included, counts as an atom. For example, `not x` gives -6, `-x` gives 9, `!x`
   * gives 11 and `a && b` gives 1.
   */
  public static int getExpressionPriority(@NotNull RPsiElement element) {
    if (element instanceof RBinaryExpression binary) return getBinaryTypePriority(binary.getOperationType());
    if (element instanceof RUnaryExpression unary) {
      IElementType type = unary.getOperationType();
      // Keyword not gets the same level as its kNOT entry in the binary table.
      if (type == RubyTokenTypes.kNOT) return NOT_PRIORITY;
      return type == RubyTokenTypes.tMINUS ? UNARY_MINUS_PRIORITY : UNARY_PRIORITY;
    }
    if (element instanceof RRangeExpression) return RANGE_PRIORITY;
    if (element instanceof RTernaryExpression) return TERNARY_PRIORITY;
    if (element instanceof RAssignmentExpression) return ASSIGNMENT_PRIORITY;
    if (element instanceof RDefinedStatement) return DEFINED_PRIORITY;
    if (element instanceof RModifierStatement) return MODIFIER_PRIORITY;
    return ATOM_PRIORITY;
  }

  /**
   * True when the operator gives another result if an operand is regrouped: {@code a - (b - c)} is not
   * {@code a - b - c}. Comparisons are not associative either.
   */
  public static boolean isNotAssociative(@NotNull RBinaryExpression expression) {
    IElementType type = expression.getOperationType();
    // Levels 2 and 3 are the equality/match and ordering comparisons. For example, tMINUS gives
    // true and tPLUS gives false, so a + (b + c) may drop its parentheses but a - (b - c) may not.
    return type == RubyTokenTypes.tMINUS || type == RubyTokenTypes.tDIV || type == RubyTokenTypes.tPERC ||
           type == RubyTokenTypes.tPOW || type == RubyTokenTypes.tLSHFT || type == RubyTokenTypes.tRSHFT ||
           getBinaryTypePriority(type) == 2 || getBinaryTypePriority(type) == 3;
  }

  /** True when {@code newExpr}, put where {@code oldExpr} stands, has to be wrapped in parentheses. */
  public static boolean isNeedParenthesis(@NotNull RPsiElement oldExpr, @NotNull RPsiElement newExpr) {
    // A parent that is missing or not a Ruby element needs nothing. A grouped parent already
    // supplies the parentheses.
    PsiElement parent = oldExpr.getParent();
    if (!(parent instanceof RPsiElement rParent) || parent instanceof RGroupedExpression) return false;
    int newPriority = getExpressionPriority(newExpr);
    // a receiver binds tightest: (a + b).foo, (a + b)[0]
    if (parent instanceof RDotReference reference && reference.getReceiver() == oldExpr ||
        parent instanceof RArrayIndexing indexing && indexing.getReceiver() == oldExpr) {
      return newPriority != ATOM_PRIORITY;
    }
    // An atom parent, such as a call's argument list, never forces parentheses. For example, with
    // parent `x * y` (8), new `a + b` (7) gives 7 < 8 and returns true, while new `a ** b` (10)
    // returns false.
    int parentPriority = getExpressionPriority(rParent);
    if (parentPriority == ATOM_PRIORITY || newPriority > parentPriority) return false;
    if (newPriority < parentPriority) return true;
    // On equal levels only a non-associative operator needs grouping, and only on one side. Its
    // right operand usually needs it: x - (a - b). For ** the side is the left one, because **
    // groups to the right: (a ** b) ** c.
    return rParent instanceof RBinaryExpression binary && isNotAssociative(binary) &&
           (binary.getOperationType() == RubyTokenTypes.tPOW ? binary.getLeftOperand() : binary.getRightOperand()) == oldExpr;
  }
}
