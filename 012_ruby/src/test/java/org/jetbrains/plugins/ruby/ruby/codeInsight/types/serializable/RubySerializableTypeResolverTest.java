/*
 * Checks that forType picks a distinct resolver for each kind of serializable type, and that hash,
 * proc and self types resolve to the expected types in a project. The project is opened in a
 * temporary folder. Each test boots the application itself before using registered resolvers. The
 * proc helper builds the one-parameter proc that both tests use.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RProcType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil.EMPTY;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil.STRING;
import static org.junit.jupiter.api.Assertions.*;

/** Each kind of serializable type is resolved by the resolver the descriptor registers for it. */
class RubySerializableTypeResolverTest {
  @Test
  void eachKindOfTypeHasItsRegisteredResolver() {
    ApplicationImpl.boot();
    // The three parts of the hash type are all the STRING constant here; only the kind of resolver
    // returned is checked.
    assertInstanceOf(RubyHashTypeResolver.class, RubySerializableTypeResolver.forType(new HashType(STRING, STRING, STRING)));
    assertInstanceOf(RubyModuleTypeResolver.class, RubySerializableTypeResolver.forType(new ModuleType(Type.CLASS, STRING)));
    assertInstanceOf(RubyModuleOrClassTypeResolver.class, RubySerializableTypeResolver.forType(new ModuleOrClassType(STRING)));
    assertInstanceOf(RubyProcTypeResolver.class, RubySerializableTypeResolver.forType(proc()));
    assertInstanceOf(RubyQualifiedTypeResolver.class, RubySerializableTypeResolver.forType(new QualifiedType("self")));
    // The STRING constant on its own goes to the fully qualified resolver, whereas in a union with
    // EMPTY it goes to the union resolver.
    assertInstanceOf(RubyFullQualifiedTypeResolver.class, RubySerializableTypeResolver.forType(STRING));
    assertInstanceOf(RubyUnionTypeResolver.class, RubySerializableTypeResolver.forType(new UnionType(List.of(STRING, EMPTY))));
    assertInstanceOf(RubyCollectionTypeResolver.class,
                     RubySerializableTypeResolver.forType(SerializableTypeUtil.createCollectionType(STRING, List.of(STRING))));
  }

  @Test
  void aHashAProcAndSelfResolveToTheirTypes(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    // A hash type whose parts are all empty still resolves to an RHashType; null is passed as the
    // context element.
    RHashType hash = assertInstanceOf(RHashType.class, new HashType(EMPTY, EMPTY, EMPTY).resolve(project, null));

    RProcType proc = assertInstanceOf(RProcType.class, proc().resolve(project, null));
    // Parameter names come from the signature, and the EMPTY self resolves to a null self type.
    assertEquals(List.of("name"), proc.getParameters().stream().map(RProcType.Parameter::getName).toList());
    assertNull(proc.getSelfType());

    // "self" is resolved with the hash as its context type and comes back as that same object.
    RType self = new QualifiedType("self").resolve(project, hash, null, null, null);
    assertSame(hash, self);
  }

  /** A proc of one parameter, its self and types unknown. */
  private static ProcType proc() {
    // One typed argument "name" of empty type, an empty return type, and an empty self.
    return new ProcType(EMPTY, RSignature.create(List.of(new RSignature.TypedArgument("name", EMPTY)), EMPTY));
  }
}
