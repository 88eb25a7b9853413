package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RObjectClassStub;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

/** A singleton class body ({@code class << object}) read from its stub: its name and documentation symbols. */
public class RObjectClassImpl extends RContainerBase<RObjectClassStub> implements RObjectClass {
  public RObjectClassImpl(RObjectClassStub stub) {
    super(stub);
  }

  @Override
  public FQN getFQN() {
    return getStub().getFQN();
  }

  @Override
  public FQN getFQNWithNesting() {
    return getStub().getFQNWithNesting();
  }

  @Override
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return getStub().getDocumentationSymbols();
  }

  @Override
  public RPsiElement getObject() {
    return null;
  }

  @Override
  public Type getSymbolType() {
    return Type.CLASS;
  }

  /** The name as Ruby prints it, {@code #<Class:Foo>}. */
  @Override
  public String getPresentableName() {
    return RContainerPresentationUtil.getHumanizedFQN(getFQNWithNesting());
  }
}
