/*
 * Checks when replacing an operand with another expression needs parentheses, for binary operators
 * and for a dot-call receiver. The operands and expressions are interface proxies that answer only
 * the getters the helper is given. Each operand's parent is a binary expression whose getters hand
 * back that same operand, so the code under test can go from an operand to its operator and side.
 * The second argument is the replacing expression, and its operation type alone decides the
 * outcome.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.psi.tree.IElementType;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.junit.jupiter.api.Test;

class RubyReplaceExpressionUtilTest {
  /** An element of the given kind answering the named getters from the map. */
  private static <T> T element(Class<T> kind, Map<String, Object> getters) {
    // Any method missing from the map answers null, so an element has no parent, operands or
    // operation unless they are given.
    return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind},
                                            (proxy, method, args) -> getters.get(method.getName())));
  }

  /**
   * A replacing expression that reports only its operation type; it has no parent or operands of
   * its own.
   */
  private static RBinaryExpression binary(IElementType operation) {
    return element(RBinaryExpression.class, Map.of("getOperationType", operation));
  }

  /** The operands of a binary expression, in a map the expression reads from. */
  private static RPsiElement[] operandsOf(IElementType operation) {
    // The map is mutable because the operands can only be added once they exist, and they in turn
    // point back to the parent built from this map.
    Map<String, Object> getters = new HashMap<>(Map.of("getOperationType", operation));
    RBinaryExpression parent = element(RBinaryExpression.class, getters);
    RPsiElement left = element(RPsiElement.class, Map.of("getParent", parent));
    RPsiElement right = element(RPsiElement.class, Map.of("getParent", parent));
    getters.put("getLeftOperand", left);
    getters.put("getRightOperand", right);
    return new RPsiElement[]{left, right};
  }

  @Test
  void aLooserOperatorNeedsParenthesesInATighterOne() {
    RPsiElement[] product = operandsOf(RubyTokenTypes.tMULT);
    // x + y put in place of a in a * b must become (x + y) * b.
    assertTrue(RubyReplaceExpressionUtil.isNeedParenthesis(product[0], binary(RubyTokenTypes.tPLUS)));
    // x ** y binds tighter than *, so (x ** y) * b needs no parentheses.
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(product[0], binary(RubyTokenTypes.tPOW)));
    RPsiElement[] or = operandsOf(RubyTokenTypesCore.tOR);
    // Per these assertions, tAND binds tighter than tOR, so it can stand on the right of tOR bare,
    // while kAND binds looser and must be wrapped.
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(or[1], binary(RubyTokenTypesCore.tAND)));
    assertTrue(RubyReplaceExpressionUtil.isNeedParenthesis(or[1], binary(RubyTokenTypes.kAND)));
  }

  @Test
  void equalPrioritiesNeedThemOnlyOnTheRightOfANonAssociativeOperator() {
    RPsiElement[] difference = operandsOf(RubyTokenTypes.tMINUS);
    // (x - y) - b reads the same as x - y - b, because equal operators group from the left.
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(difference[0], binary(RubyTokenTypes.tMINUS)));
    // a - (x + y) differs from a - x + y, so the right side of a minus needs parentheses even at
    // equal priority.
    assertTrue(RubyReplaceExpressionUtil.isNeedParenthesis(difference[1], binary(RubyTokenTypes.tPLUS)));
    RPsiElement[] sum = operandsOf(RubyTokenTypes.tPLUS);
    // a + (x - y) equals a + x - y, so the right side of a plus needs none.
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(sum[1], binary(RubyTokenTypes.tMINUS)));
  }

  @Test
  void aPowerGroupsToTheRightSoOnlyItsLeftOperandTakesAnotherPowerInParentheses() {
    // (a ** b) ** c is not a ** b ** c, which is a ** (b ** c)
    RPsiElement[] power = operandsOf(RubyTokenTypes.tPOW);
    // The left operand of a power, replaced by another power, must keep its parentheses.
    assertTrue(RubyReplaceExpressionUtil.isNeedParenthesis(power[0], binary(RubyTokenTypes.tPOW)));
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(power[1], binary(RubyTokenTypes.tPOW)));
  }

  @Test
  void aReceiverTakesOnlyAnAtom() {
    Map<String, Object> getters = new HashMap<>();
    // The call's getters are filled in after the receiver exists, so the receiver reports the call
    // as its parent and the call reports this receiver.
    RDotReference call = element(RDotReference.class, getters);
    RPsiElement receiver = element(RPsiElement.class, Map.of("getParent", call));
    getters.put("getReceiver", receiver);
    // A binary expression as receiver would read as a + b.foo, so it is wrapped.
    assertTrue(RubyReplaceExpressionUtil.isNeedParenthesis(receiver, binary(RubyTokenTypes.tPLUS)));
    // An element with no getters at all reports no operation type, and is taken as an atom that
    // needs no parentheses.
    assertFalse(RubyReplaceExpressionUtil.isNeedParenthesis(receiver, element(RPsiElement.class, Map.of())));
  }
}
