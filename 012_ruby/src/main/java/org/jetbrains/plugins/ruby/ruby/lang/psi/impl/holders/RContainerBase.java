package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.IncorrectOperationException;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;

/**
 * A class, module, method or embedded top level read from its stub: it is named by the last part of its name, and
 * what it declares are the elements of its child stubs; its body (statements, scope, control flow) is in no tree.
 */
public abstract class RContainerBase<T extends StubElement> extends RStubBasedPsiElementBase<T> implements RContainer, RStubBasedContainerBase {
  protected RContainerBase(T stub) {
    super(stub);
  }

  /** The element holding the container's name. */
  public PsiElement getNameElement() {
    return null;
  }

  @Override
  public String getName() {
    return getFQN().getShortName();
  }

  @Override
  public PsiElement setName(String name) {
    throw new IncorrectOperationException("An element read from a stub cannot be renamed");
  }

  @Override
  public RCompoundStatement getCompoundStatement() {
    return null;
  }

  @Override
  public List<RPsiElement> getStatements() {
    return List.of();
  }

  @Override
  public List<RPsiStructureElement> getStructureElements() {
    StubElement<?> stub = getStub();
    if (stub == null) return List.of();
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
