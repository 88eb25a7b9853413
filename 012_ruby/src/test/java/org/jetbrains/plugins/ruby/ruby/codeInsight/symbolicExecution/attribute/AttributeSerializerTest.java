/*
 * Checks that the nil and string attribute serializers write to stub streams and read back the
 * same values. Each state of a ThreeState and a string can share one stream. A nil code written by
 * no state reads back as UNSURE.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.ThreeState;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class AttributeSerializerTest {
  @Test
  void nilAndStringAttributesRoundTripThroughStubData() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    StubOutputStream out = new StubOutputStream(bytes);
    NilAttributeSerializer nil = new NilAttributeSerializer();
    StringValueAttributeSerializer string = new StringValueAttributeSerializer();
    // All states are written in enum order, then the string. The reads below follow the same order
    // on the same bytes.
    for (ThreeState state : ThreeState.values()) nil.serialize(state, out);
    string.serialize("to_s", out);
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // Reading back in writing order gives each state again, so no serializer reads past its own
    // data.
    for (ThreeState state : ThreeState.values()) assertEquals(state, nil.deserialize(in));
    assertEquals("to_s", string.deserialize(in));
  }

  @Test
  void unknownNilCodeReadsAsUnsure() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // A bare int is written directly, with no state behind it, to test the serializer's fallback
    // for a code it does not know.
    new StubOutputStream(bytes).writeInt(7);
    assertEquals(ThreeState.UNSURE, new NilAttributeSerializer().deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
  }
}
