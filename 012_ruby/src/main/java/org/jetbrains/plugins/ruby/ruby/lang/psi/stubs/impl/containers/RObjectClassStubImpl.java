/*
 * Stub of an object class element. Like the module stub, it adds nothing to RNamespaceStubImplBase
 * and differs only in its OBJECT_CLASS element type, which the constructor fixes for every
 * instance.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubElement;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RObjectClassStub;

public class RObjectClassStubImpl extends RNamespaceStubImplBase<RObjectClass> implements RObjectClassStub {
  public RObjectClassStubImpl(StubElement<?> parent, FQN fqn, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, RubyElementTypes.OBJECT_CLASS, fqn, documentationSymbols);
  }
}
