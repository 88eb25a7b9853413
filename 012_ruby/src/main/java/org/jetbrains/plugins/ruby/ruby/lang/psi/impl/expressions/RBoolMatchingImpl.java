package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.ThreeState;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;

/** A comparison or match ({@code a < b}, {@code a == b}, {@code a =~ b}). */
public abstract class RBoolMatchingImpl implements RBoolMatchingExpression {
  /**
   * Swapping the operands: a < b equals b > a. Equality and match operators are absent, so looking
   * them up gives null.
   */
  private static final Map<IElementType, IElementType> REVERSED = Map.of(
    RubyTokenTypes.tLT, RubyTokenTypes.tGT, RubyTokenTypes.tGT, RubyTokenTypes.tLT,
    RubyTokenTypes.tLEQ, RubyTokenTypes.tGEQ, RubyTokenTypes.tGEQ, RubyTokenTypes.tLEQ);
  /**
   * Negation: !(a < b) is a >= b. Each pair is listed both ways, so either operator finds its
   * partner. Map.of takes at most ten pairs; this one holds eight, and a duplicate key would throw
   * when the class loads.
   */
  private static final Map<IElementType, IElementType> OPPOSITE = Map.of(
    RubyTokenTypesCore.tEQ, RubyTokenTypes.tNEQ, RubyTokenTypes.tNEQ, RubyTokenTypesCore.tEQ,
    RubyTokenTypes.tLT, RubyTokenTypes.tGEQ, RubyTokenTypes.tGEQ, RubyTokenTypes.tLT,
    RubyTokenTypes.tGT, RubyTokenTypes.tLEQ, RubyTokenTypes.tLEQ, RubyTokenTypes.tGT,
    RubyTokenTypes.tMATCH, RubyTokenTypes.tNMATCH, RubyTokenTypes.tNMATCH, RubyTokenTypes.tMATCH);

  /** The operator that compares the same way with the operands swapped ({@code <} for {@code >}), or null. */
  public static IElementType getReversedComparisonOperation(IElementType operation) {
    return REVERSED.get(operation);
  }

  /** The operator whose result is the negation ({@code !=} for {@code ==}), or null. */
  public static IElementType getOppositeOperation(IElementType operation) {
    return OPPOSITE.get(operation);
  }

  /**
   * Whether swapping the operands keeps the result: yes for equality, unsure for matches (a string matched
   * against a pattern either way round, but by the receiver's method), no for the rest.
   */
  public static ThreeState isSymmetricOperation(IElementType operation) {
    if (operation == RubyTokenTypesCore.tEQ || operation == RubyTokenTypes.tNEQ) return ThreeState.YES;
    if (operation == RubyTokenTypes.tMATCH || operation == RubyTokenTypes.tNMATCH) return ThreeState.UNSURE;
    return ThreeState.NO;
  }
}
