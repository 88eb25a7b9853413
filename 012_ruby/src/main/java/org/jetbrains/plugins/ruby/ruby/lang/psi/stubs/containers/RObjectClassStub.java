package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

/**
 * A singleton class is a container, a namespace and a documentation holder, like a class or a
 * module.
 */
public interface RObjectClassStub extends RContainerStub<RObjectClass>, RStubNamespaceElement<RObjectClass>, RDocSymbolsStub {
  /** The singleton class's name ({@code Foo::$$SINGLETON$$}), or {@link FQN#INVALID} when it has no object. */
  FQN getFQN();
}
