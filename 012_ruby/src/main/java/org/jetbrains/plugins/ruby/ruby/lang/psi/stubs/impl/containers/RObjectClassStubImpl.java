package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RObjectClassStub;

public class RObjectClassStubImpl extends StubBase<RObjectClass> implements RObjectClassStub {
  private final FQN myFQN;
  private final Map<String, DocumentationSymbol<?>> myDocumentationSymbols;

  public RObjectClassStubImpl(StubElement<?> parent, FQN fqn, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, RubyElementTypes.OBJECT_CLASS);
    myFQN = fqn;
    myDocumentationSymbols = documentationSymbols;
  }

  @Override
  public FQN getFQN() {
    return myFQN;
  }

  @Override
  public FQN getFQNWithNesting() {
    return RStubNamespaceElement.getFQNWithNesting(this, myFQN);
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return myDocumentationSymbols;
  }
}
