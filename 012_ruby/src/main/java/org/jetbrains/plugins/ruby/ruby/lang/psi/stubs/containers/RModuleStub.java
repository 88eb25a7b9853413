/*
 * The stub of a module. It is a container with a written and a nested name, a namespace that
 * nested stubs resolve their names against, and a holder of documentation symbols, and it adds no
 * members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

public interface RModuleStub extends RContainerStub<RModule>, RStubNamespaceElement<RModule>, RDocSymbolsStub {
}
