/*
 * Round-trips a list of attribute name and type pairs through RubyAttrCallTypeStorageOperator. The
 * list is wrapped in storage, written to an in-memory stub stream, and read back from the same
 * bytes. The names, the types and their order must all survive.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.junit.jupiter.api.Test;

class RubyAttrCallTypeStorageOperatorTest {
  @Test
  void attributeNamesAndTypesRoundTripThroughStubData() throws Exception {
    List<Pair<String, SerializableType>> attributes =
      List.of(Pair.create("name", SerializableTypeUtil.STRING), Pair.create("parent", SerializableTypeUtil.NIL));
    RubyAttrCallTypeStorageOperator operator = new RubyAttrCallTypeStorageOperator();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // createStorage wraps the list, and writeCallData writes it to the byte buffer through a
    // StubOutputStream.
    operator.writeCallData(operator.createStorage(attributes), new StubOutputStream(bytes));

    // Reading starts from a copy of the written bytes, so the result depends only on what
    // writeCallData put into the stream.
    RubyCallTypeBase.Storage<List<Pair<String, SerializableType>>> storage =
      operator.readCallData(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(attributes, storage.getData());
  }
}
