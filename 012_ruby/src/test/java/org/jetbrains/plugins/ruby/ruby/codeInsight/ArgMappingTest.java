/*
 * Checks how argument mapping binds a call's incoming arguments to a method's parameters: required
 * ones, then optional, then the rest parameter. It also checks that a call with too few or too
 * many arguments gets no mapping.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.junit.jupiter.api.Test;

class ArgMappingTest {
  /**
   * These stand for def m(a, b = 1, *c, d): a and d required, b with a default, c the rest
   * parameter.
   */
  private static final ArgumentInfo A = new ArgumentInfo("a", ArgumentInfo.Type.SIMPLE);
  private static final ArgumentInfo B = new ArgumentInfo("b", ArgumentInfo.Type.PREDEFINED);
  private static final ArgumentInfo C = new ArgumentInfo("c", ArgumentInfo.Type.ARRAY);
  private static final ArgumentInfo D = new ArgumentInfo("d", ArgumentInfo.Type.SIMPLE);

  /**
   * Only the number of arguments matters to the mapping, so the arguments are null.
   */
  private static List<RPsiElement> arguments(int count) {
    return Collections.nCopies(count, null);
  }

  @Test
  void requiredBeforeAndAfterTakeOneEachOptionalThenRestTakeTheRest() {
    // def m(a, b = 1, *c, d) called with five arguments: a=0, b=1, c=2..3, d=4
    Map<ArgumentInfo, ArgMapping.MappingRange> mapping = ArgMapping.get(List.of(A, B, C, D), arguments(5));
    assertNotNull(mapping);
    // The keys keep the parameters' declared order.
    assertEquals(List.of(A, B, C, D), List.copyOf(mapping.keySet()));
    // With five arguments, a and d take one each and b takes one, which leaves two for c: indexes
    // 2 and 3.
    assertEquals(2, mapping.get(C).first());
    assertEquals(3, mapping.get(C).last());
    // The last incoming argument, index 4, belongs to d.
    assertSame(D, ArgMapping.getArgumentInfoByIncomingArgumentNo(mapping, 4));
    // with two arguments only the required ones are bound
    Map<ArgumentInfo, ArgMapping.MappingRange> shortMapping = ArgMapping.get(List.of(A, B, C, D), arguments(2));
    // Two arguments are enough only for the required a and d, so b and c get no range and are
    // missing from the map.
    assertEquals(List.of(A, D), List.copyOf(shortMapping.keySet()));
    // With two arguments, index 1 goes to d, not to b.
    assertSame(D, ArgMapping.getArgumentInfoByIncomingArgumentNo(shortMapping, 1));
  }

  @Test
  void tooFewOrTooManyArgumentsDoNotFit() {
    // a and d need two arguments, so one argument gives a null mapping.
    assertNull(ArgMapping.get(List.of(A, D), arguments(1)));
    // a and b take at most two arguments, and with no rest parameter a third one cannot be placed.
    assertNull(ArgMapping.get(List.of(A, B), arguments(3)));
  }
}
