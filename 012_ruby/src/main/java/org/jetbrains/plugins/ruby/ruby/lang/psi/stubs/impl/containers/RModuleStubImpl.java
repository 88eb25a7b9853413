/*
 * Stub of a Ruby module. It keeps only what RNamespaceStubImplBase keeps, its name and
 * documentation symbols, and tags itself with the MODULE element type, adding no state or methods
 * of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubElement;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;

public class RModuleStubImpl extends RNamespaceStubImplBase<RModule> implements RModuleStub {
  public RModuleStubImpl(StubElement<?> parent, FQN fqn, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, RubyElementTypes.MODULE, fqn, documentationSymbols);
  }
}
