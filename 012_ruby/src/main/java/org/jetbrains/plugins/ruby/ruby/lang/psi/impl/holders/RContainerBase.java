package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RContainerStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * A class, module, method or embedded top level read from its stub: it is named by the last part of its name, and
 * what it declares are the elements of its child stubs; its body (statements, scope, control flow) is in no tree.
 */
public abstract class RContainerBase<T extends RContainerStub<?>> extends RStubBasedPsiElementBase<T> implements RContainer, RStubBasedContainerBase {
  protected RContainerBase(T stub) {
    super(stub);
  }

  /** The element holding the container's name. */
  public PsiElement getNameElement() {
    // Always null, like getNameIdentifier: no name element is read from the stub.
    return null;
  }

  public PsiElement getNameIdentifier() {
    return null;
  }

  @Override
  public FQN getFQN() {
    // Read from the stub; getName depends on it.
    return getStub().getFQN();
  }

  @Override
  public FQN getFQNWithNesting() {
    return getStub().getFQNWithNesting();
  }

  /** The documentation symbols a class or module stub keeps; none for other containers. */
  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    // Only class and module stubs implement RDocSymbolsStub; every other container gets an empty,
    // immutable map.
    return getStub() instanceof RDocSymbolsStub stub ? stub.getDocumentationSymbols() : Map.of();
  }

  /** The fields a class or module declares: none read from a stub. */
  public List<RField> getFieldsDeclarations() {
    // Immutable empty list: callers must not add to it.
    return List.of();
  }

  @Override
  public String getName() {
    // Short name of the FQN: for A::B::C this gives C.
    return getFQN().getShortName();
  }

  @Override
  public RCompoundStatement getCompoundStatement() {
    // Null, as are getScope and getControlFlow; callers must handle all three.
    return null;
  }

  @Override
  public List<RPsiElement> getStatements() {
    return List.of();
  }

  @Override
  public List<RPsiStructureElement> getStructureElements() {
    StubElement<?> stub = getStub();
    // Without a stub there are no declarations here: the tree is not searched.
    if (stub == null) return List.of();
    // Keeps child stub order; child stubs whose element is not a structure element are dropped.
    return stub.getChildrenStubs().stream().map(StubElement::getPsi)
      .filter(RPsiStructureElement.class::isInstance).map(RPsiStructureElement.class::cast).toList();
  }

  @Override
  public Scope getScope() {
    return null;
  }

  @Override
  public RControlFlow getControlFlow() {
    return null;
  }
}
