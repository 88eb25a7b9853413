/*
 * Stub of a Ruby class for the stub tree. Besides the name and documentation symbols kept by
 * RNamespaceStubImplBase, it stores the superclass name and tags itself with the CLASS element
 * type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubElement;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;

public class RClassStubImpl extends RNamespaceStubImplBase<RClass> implements RClassStub {
  /**
   * Stored as passed, with no check, and returned unchanged by getSuperClass.
   */
  private final FQN mySuperClass;

  public RClassStubImpl(StubElement<?> parent, FQN fqn, FQN superClass, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, RubyElementTypes.CLASS, fqn, documentationSymbols);
    mySuperClass = superClass;
  }

  @Override
  public FQN getSuperClass() {
    return mySuperClass;
  }
}
