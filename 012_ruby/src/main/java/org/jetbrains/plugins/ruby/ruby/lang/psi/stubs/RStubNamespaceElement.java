package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

public interface RStubNamespaceElement<T> {

  FQN getFQNWithNesting();

  /** The nearest stub above the given one that is a class, module or other namespace; null at the top level. */
  static RStubNamespaceElement<?> getParentNamespaceStub(StubElement<?> stub) {
    // Starts above the given stub, so a namespace stub is never its own parent namespace.
    for (StubElement<?> parent = stub.getParentStub(); parent != null; parent = parent.getParentStub()) {
      // Skips stubs that are not namespaces, such as method or block stubs, and climbs past them.
      if (parent instanceof RStubNamespaceElement<?> namespace) {
        return namespace;
      }
    }
    return null;
  }

  /** A name written in the stub's place, below the namespace around it: {@code Foo::A::B} for {@code A::B} inside {@code Foo}. */
  static FQN getFQNWithNesting(StubElement<?> stub, FQN fqn) {
    final RStubNamespaceElement<?> namespace = getParentNamespaceStub(stub);
    // Uses only the nearest namespace, whose own nested name is expected to hold the outer ones
    // already.
    return namespace != null ? FQN.Builder.concat(namespace.getFQNWithNesting(), fqn) : fqn;
  }

  /** The name as declared where the stub stands: {@code Foo::name} inside {@code Foo}, {@code name} at the top level. */
  static FQN getFQNForStub(StubElement<?> stub, String name) {
    return getFQNForStub(stub, name, false);
  }

  /**
   * The name as declared where the stub stands; with {@code singleton}, in the singleton class of the namespace
   * ({@code Foo::$$SINGLETON$$::name}: a method of {@code self}). At the top level it is the name alone.
   */
  static FQN getFQNForStub(StubElement<?> stub, String name, boolean singleton) {
    final RStubNamespaceElement<?> namespace = getParentNamespaceStub(stub);
    // A namespace that has no nested name counts as top level too.
    FQN parent = namespace != null ? namespace.getFQNWithNesting() : null;
    if (parent == null) {
      // At the top level the singleton flag is ignored and the name stays bare.
      return FQN.Builder.create(List.of(name), false);
    }
    // {@code Foo} and {@code x} give {@code Foo::x}, or {@code Foo::$$SINGLETON$$::x} with
    // singleton.
    return FQN.Builder.concat(singleton ? RObjectClass.makeSingletonClassFQN(parent) : parent, name);
  }
}
