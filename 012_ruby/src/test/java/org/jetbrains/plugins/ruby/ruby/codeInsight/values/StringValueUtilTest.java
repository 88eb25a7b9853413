/*
 * Checks that a union of string values keeps a single known string only when all its parts agree,
 * and that any invalid part, or a null constant, gives the invalid value itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class StringValueUtilTest {
  @Test
  void onlyOneKnownStringIsTheOnlyString() {
    StringValue name = StringValueUtil.createConstantStringValue("name");
    assertEquals("name", name.getOnlyString());
    // Two equal constants still give "name"; "name" and "title" give no single string, so null.
    assertEquals("name", StringValueUtil.createStringValueUnion(List.of(name, StringValueUtil.createConstantStringValue("name"))).getOnlyString());
    assertNull(StringValueUtil.createStringValueUnion(List.of(name, StringValueUtil.createConstantStringValue("title"))).getOnlyString());
  }

  @Test
  void anUnknownPartMakesTheUnionInvalid() {
    StringValue union = StringValueUtil.createStringValueUnion(List.of(StringValueUtil.createConstantStringValue("a"), InvalidStringValue.INSTANCE));
    assertSame(InvalidStringValue.INSTANCE, union);
    // A null constant gives the same invalid singleton.
    assertSame(InvalidStringValue.INSTANCE, StringValueUtil.createConstantStringValue(null));
  }
}
