/*
 * Checks that a YARD @type tag in comment text gives a named variable its type, and that the type
 * goes through stub data and comes back equal. The second test covers when an unnamed tag applies
 * and when a named tag applies, and that a type with an unclosed bracket is ignored.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.junit.jupiter.api.Test;

class RubyCommentsHelperTest {
  @Test
  void typeTagGivesTheVariableItsTypeAndTheTypeRoundTripsThroughStubData() throws Exception {
    SerializableType type = RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment(
      "the users\n@type [Hash{Symbol => Array<User>}, nil]", "users", true);
    assertEquals("Hash{Symbol => Array<User>}, nil", type.getPresentableName());
    assertTrue(SerializableTypeUtil.isProbableNil(type));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    SerializableTypeUtil.serialize(new StubOutputStream(bytes), type);
    assertEquals(type, SerializableTypeUtil.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
  }

  @Test
  void anUnnamedTagCountsOnlyWhereAllowedAndANamedOneOnlyForItsVariable() {
    // With false, an unnamed tag is not taken for "a".
    assertNull(RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment("@type [String]", "a", false));
    // A tag naming b never applies to a, even when unnamed tags are allowed.
    assertNull(RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment("@type b [String]", "a", true));
    // Of the two tags, only the one naming a after its brackets applies, giving Integer.
    assertEquals("Integer", RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment(
      "@type b [String]\n@type [Integer] a", "a", false).getPresentableName());
    // The bracket after Array is never closed, so no type is read.
    assertNull(RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment("@type [Array<String]", "a", true));
  }
}
