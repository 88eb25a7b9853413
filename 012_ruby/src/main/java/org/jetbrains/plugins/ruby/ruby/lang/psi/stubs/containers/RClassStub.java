package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

/**
 * A class is a container, a namespace for the stubs below it, and a documentation holder.
 */
public interface RClassStub extends RContainerStub<RClass>, RStubNamespaceElement<RClass>, RDocSymbolsStub {
  /** The superclass name as written, or null when the class names none. */
  FQN getSuperClass();
}
