/*
 * Round-trips class and method stubs through their serializing element factories on in-memory stub
 * streams. Each stub is serialized, then deserialized under the shared file stub FILE, and its
 * getters are compared. Two class stubs written in sequence to one stream are read back in the
 * same order from one input stream. For a method stub, the FQN, arguments, super and yield flags,
 * visibility, summary and annotation data are checked.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationDataImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParserDefinition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RClassStubImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RMethodStubImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RubyFileStubImpl;
import org.junit.jupiter.api.Test;

class RStubSerializingElementFactoriesTest {
  /**
   * A file stub with an empty map, used as the parent for every deserialized stub.
   */
  private static final RubyFileStubImpl FILE = new RubyFileStubImpl(Map.of(), RubyParserDefinition.FILE);

  @Test
  void classStubKeepsItsSuperclassAndReadsTheNoSuperclassMarkerAsNull() throws Exception {
    RClassStubSerializingElementFactory factory = new RClassStubSerializingElementFactory();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    StubOutputStream out = new StubOutputStream(bytes);
    // Both class stubs go into one output stream with no separator, so each deserialize call has
    // to consume exactly one record.
    factory.serialize(new RClassStubImpl(null, FQN.of("A::Foo"), FQN.of("Bar"), Map.of()), out);
    // This stub has no superclass, and it reads back with a null superclass.
    factory.serialize(new RClassStubImpl(null, FQN.of("Baz"), null, Map.of()), out);

    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    RClassStub withSuper = factory.deserialize(in, FILE);
    assertEquals(FQN.of("A::Foo"), withSuper.getFQN());
    assertEquals(FQN.of("Bar"), withSuper.getSuperClass());
    // This second read continues on the same input stream where the first one stopped.
    RClassStub plain = factory.deserialize(in, FILE);
    assertEquals(FQN.of("Baz"), plain.getFQN());
    assertNull(plain.getSuperClass());
  }

  @Test
  void methodStubReadsBackArgumentsCallFlagsVisibilityAndAnnotationsInOrder() throws Exception {
    RMethodStubSerializingElementFactory factory = new RMethodStubSerializingElementFactory();
    List<ArgumentInfo> args = List.of(new ArgumentInfo("a", ArgumentInfo.Type.SIMPLE), new ArgumentInfo("b", ArgumentInfo.Type.BLOCK));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The constructor values, in order, are the FQN, the argument infos, true for the super call,
    // false for the yield call, PROTECTED visibility, a null summary, and annotation data carrying
    // true.
    factory.serialize(new RMethodStubImpl(null, FQN.of("Foo::run"), args, true, false, Visibility.PROTECTED, null,
                                          new MethodAnnotationDataImpl(null, true, null)), new StubOutputStream(bytes));

    RMethodStub read = factory.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), FILE);
    assertEquals(FQN.of("Foo::run"), read.getFQN());
    // Both arguments come back equal and in order, including the BLOCK type of "b".
    assertEquals(args, read.getArgumentInfos());
    assertTrue(read.hasSuperCall());
    assertFalse(read.hasYieldCall());
    assertEquals(Visibility.PROTECTED, read.getVisibility());
    assertNull(read.getSummary());
    // The true value given to MethodAnnotationDataImpl comes back as the Rails deprecation value.
    assertTrue(read.getAnnotationData().getRailsDeprecationValue());
  }
}
