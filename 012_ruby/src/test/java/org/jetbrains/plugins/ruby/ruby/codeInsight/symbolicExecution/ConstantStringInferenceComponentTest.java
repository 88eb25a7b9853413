/*
 * Checks string concatenation in constant string inference. A union on the left is joined with
 * each right string. Two arrays are appended element by element. If either side cannot be read as
 * a string, or the kinds are mixed, the result is null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ConstantStringInferenceComponentTest {
  /**
   * Wraps a literal as a single known string value.
   */
  private static StringValue str(String s) {
    return StringValueUtil.createConstantStringValue(s);
  }

  @Test
  void concatenationJoinsEveryLeftStringWithEveryRightString() {
    StringValue left = StringValueUtil.createStringValueUnion(List.of(str("get_"), str("set_")));
    StringValue result = ConstantStringInferenceComponent.concat(left, str("name"));
    // The result is each left string joined with "name", in left order. Two lefts and one right
    // give two results.
    assertEquals(List.of("get_name", "set_name"), result.getAllStrings());
    // With more than one possible string, getOnlyString has no single answer and returns null.
    assertNull(result.getOnlyString());
    // One string on each side gives exactly one result, so getOnlyString returns "ab".
    assertEquals("ab", ConstantStringInferenceComponent.concat(str("a"), str("b")).getOnlyString());
  }

  @Test
  void concatenationOfArraysAppendsElementsAndUnknownSidesGiveNoValue() {
    StringValue arrays = ConstantStringInferenceComponent.concat(new StringValueArray(List.of(str("a"))),
                                                                 new StringValueArray(List.of(str("b"), str("c"))));
    // Arrays concatenate into one array: ["a"] plus ["b", "c"] gives a, b, c.
    assertEquals(List.of("a", "b", "c"), arrays.getAllStrings());
    assertNull(ConstantStringInferenceComponent.concat(str("a"), InvalidStringValue.INSTANCE));
    // An array joined with a plain string has no inferred value.
    assertNull(ConstantStringInferenceComponent.concat(new StringValueArray(List.of(str("a"))), str("b")));
  }
}
