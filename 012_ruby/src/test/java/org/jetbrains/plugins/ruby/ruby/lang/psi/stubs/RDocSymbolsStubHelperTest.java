/*
 * Round-trips documentation symbols through RDocSymbolsStubHelper.writeSymbols and readSymbols
 * over an in-memory stub stream. A member keeps its type and access type, and a method keeps its
 * type. Keys come back in the order they were written. A CONSTANT symbol is refused when writing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.AccessType;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMember;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodImpl;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.junit.jupiter.api.Test;

class RDocSymbolsStubHelperTest {
  @Test
  void documentedMembersAndMethodsRoundTripThroughStubDataInOrder() throws Exception {
    // A LinkedHashMap fixes the insertion order of "size" then "each", which the key check after
    // reading compares against.
    Map<String, DocumentationSymbol<?>> symbols = new LinkedHashMap<>();
    symbols.put("size", new DocumentationMember(null, "size", Type.FIELD_WRITER, AccessType.WRITER));
    symbols.put("each", new DocumentationMethodImpl(null, "each", Type.CLASS_METHOD));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // writeSymbols takes a supplier of the map rather than the map itself.
    RDocSymbolsStubHelper.writeSymbols(() -> symbols, new StubOutputStream(bytes));

    // Null is passed as readSymbols' first argument. The read map must list its keys in the order
    // they were written.
    Map<String, DocumentationSymbol<?>> read =
      RDocSymbolsStubHelper.readSymbols(null, new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(List.of("size", "each"), List.copyOf(read.keySet()));
    DocumentationMember member = (DocumentationMember)read.get("size");
    assertEquals(Type.FIELD_WRITER, member.getType());
    assertEquals(AccessType.WRITER, member.getAccessType());
    DocumentationMethodImpl method = (DocumentationMethodImpl)read.get("each");
    assertEquals(Type.CLASS_METHOD, method.getType());
    // The method was built without arguments and reads back with ANY_ARGUMENTS and an empty list
    // of argument elements.
    assertEquals(RTypedSyntheticSymbol.ANY_ARGUMENTS, method.getArguments().getArgumentInfos());
    assertEquals(List.of(), method.getArguments().getArgumentElements());

    // only method and accessor kinds have a code in the stream
    DocumentationMember constant = new DocumentationMember(null, "C", Type.CONSTANT, AccessType.READER);
    // The IllegalArgumentException comes from writeSymbols, before any read takes place.
    assertThrows(IllegalArgumentException.class,
                 () -> RDocSymbolsStubHelper.writeSymbols(() -> Map.of("C", constant), new StubOutputStream(new ByteArrayOutputStream())));
  }
}
