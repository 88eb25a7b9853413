/*
 * Checks the Ruby stub serializers by writing a file stub to bytes and reading it back, and checks
 * what RubyStubRegistryExtension registers by capturing the registrations in a map. The same Ruby
 * file stub is read back through both the Ruby and the ERB file serializers, which give the result
 * different file element types.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.psi.stubs.StubSerializer;
import com.intellij.psi.stubs.StubSerializingElementFactory;
import com.intellij.psi.tree.IElementType;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.erb.ErbElementTypes;
import org.jetbrains.plugins.ruby.erb.ruby.ErbFileStubSerializer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RubyFileStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RubyFileStubImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubSerializingElementFactory;
import org.junit.jupiter.api.Test;

class RubyStubDefinitionTest {
  /**
   * Serializes the stub into memory and deserializes it with a null parent stub; the cast expects
   * the serializer to produce a RubyFileStubImpl.
   */
  private static RubyFileStubImpl roundTrip(RubyStubDefinition.RubyFileStubSerializer serializer, RubyFileStub stub) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    serializer.serialize(stub, new StubOutputStream(bytes));
    return (RubyFileStubImpl)serializer.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
  }

  @Test
  void fileStubKeepsPragmasInOrderAndErbStubsGetTheErbFileType() throws Exception {
    // A LinkedHashMap fixes the insertion order, so the order after the round trip can be
    // compared.
    Map<String, String> pragmas = new LinkedHashMap<>();
    pragmas.put("frozen_string_literal", "true");
    pragmas.put("encoding", "utf-8");
    pragmas.put("coding", "ascii");
    RubyFileStubImpl stub = new RubyFileStubImpl(pragmas, RubyParserDefinition.FILE);

    RubyFileStubImpl ruby = roundTrip(new RubyStubDefinition.RubyFileStubSerializer(), stub);
    assertEquals(List.copyOf(pragmas.entrySet()), List.copyOf(ruby.getPragmas().entrySet()));
    assertSame(RubyParserDefinition.FILE, ruby.getFileElementType());

    // Passing the Ruby stub through the ERB serializer gives back a stub typed as the ERB file.
    RubyFileStubImpl erb = roundTrip(new ErbFileStubSerializer(), stub);
    assertEquals(pragmas, erb.getPragmas());
    assertSame(ErbElementTypes.ERB_FILE, erb.getFileElementType());
  }

  @Test
  void registryExtensionHandsOutTheClassFactoryAndTheFileSerializer() {
    Map<IElementType, Object> registered = new HashMap<>();
    // A recording registry that keeps what is registered for each element type, whether serializer
    // or factory, with the last registration winning.
    new RubyStubRegistryExtension().register(new StubRegistry() {
      @Override
      public void registerStubSerializer(IElementType type, StubSerializer<?> serializer) {
        registered.put(type, serializer);
      }

      @Override
      public void registerStubSerializingFactory(IElementType type, StubSerializingElementFactory<?, ?> factory) {
        registered.put(type, factory);
      }
    });
    assertInstanceOf(RClassStubSerializingElementFactory.class, registered.get(RubyElementTypes.CLASS));
    // The exact class is compared, so a subclass would not pass.
    assertSame(RubyStubDefinition.RubyFileStubSerializer.class, registered.get(RubyParserDefinition.FILE).getClass());
  }
}
