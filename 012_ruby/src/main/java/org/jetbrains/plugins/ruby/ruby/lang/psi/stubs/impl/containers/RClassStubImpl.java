package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;

public class RClassStubImpl extends StubBase<RClass> implements RClassStub {
  private final FQN myFQN;
  private final FQN mySuperClass;
  private final Map<String, DocumentationSymbol<?>> myDocumentationSymbols;

  public RClassStubImpl(StubElement<?> parent, FQN fqn, FQN superClass, Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, RubyElementTypes.CLASS);
    myFQN = fqn;
    mySuperClass = superClass;
    myDocumentationSymbols = documentationSymbols;
  }

  @Override
  public FQN getFQN() {
    return myFQN;
  }

  @Override
  public FQN getSuperClass() {
    return mySuperClass;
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
