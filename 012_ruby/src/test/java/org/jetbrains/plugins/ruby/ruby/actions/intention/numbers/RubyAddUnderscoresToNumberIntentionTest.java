/*
 * Checks how the add-underscores intention groups the digits of numeric literals, and when it is
 * offered, calling its private formatter by reflection and giving it fake tokens.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.psi.PsiElement;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;
import org.junit.jupiter.api.Test;

class RubyAddUnderscoresToNumberIntentionTest {
  /**
   * Reaches the private static format method through reflection and calls it with no instance.
   */
  private static String format(String literal) throws Exception {
    Method format = RubyAddUnderscoresToNumberIntention.class.getDeclaredMethod("format", String.class);
    format.setAccessible(true);
    return (String)format.invoke(null, literal);
  }

  /** A token whose parent is a numeric literal of the given text. */
  private static PsiElement digitsOf(String literal) {
    // A numeric constant proxy that only answers getText; the token proxy returns it from
    // getParent, and every other call on either gives null.
    Object constant = Proxy.newProxyInstance(RNumericConstant.class.getClassLoader(), new Class<?>[]{RNumericConstant.class},
                                             (proxy, method, args) -> method.getName().equals("getText") ? literal : null);
    return (PsiElement)Proxy.newProxyInstance(PsiElement.class.getClassLoader(), new Class<?>[]{PsiElement.class},
                                              (proxy, method, args) -> method.getName().equals("getParent") ? constant : null);
  }

  @Test
  void digitsAreGroupedByThreeOrByFourForBinaryAndHex() throws Exception {
    // The sign is kept. The integer part is grouped in threes from the right (1_234_567), and the
    // fraction in threes from the left (123_45).
    assertEquals("-1_234_567.123_45", format("-1234567.12345"));
    // Hex digits are grouped in fours from the right, so FFFFFF becomes FF_FFFF, and the prefix is
    // left as is.
    assertEquals("0xFF_FFFF", format("0xFFFFFF"));
    // Binary works the same way: seven digits become 101_0101.
    assertEquals("0b101_0101", format("0b1010101"));
    // A leading-zero literal is grouped in threes over all its digits, 01234 becoming 01_234.
    assertEquals("01_234", format("01234"));
  }

  @Test
  void offeredOnlyWhereTheTextChangesAndTheFormIsSupported() {
    RubyAddUnderscoresToNumberIntention intention = new RubyAddUnderscoresToNumberIntention();
    // Project and editor are null, so availability here is decided from the element alone. 1000
    // changes to 1_000; 100 and 1_000 would not change, and an exponent form is not offered.
    assertTrue(intention.isAvailable(null, null, digitsOf("1000")));
    assertFalse(intention.isAvailable(null, null, digitsOf("100")));
    assertFalse(intention.isAvailable(null, null, digitsOf("1_000")));
    assertFalse(intention.isAvailable(null, null, digitsOf("1e10")));
  }
}
