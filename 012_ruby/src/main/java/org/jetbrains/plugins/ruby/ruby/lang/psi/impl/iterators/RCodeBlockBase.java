package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;

/**
 * A block ({@code do ... end} or {@code { ... }}) read from its stub, which keeps its parameter names; it has a stub
 * only under a block call that has one, so the parent stub is that call's. Body, arguments and scope stand in the tree.
 */
public abstract class RCodeBlockBase extends RStubBasedPsiElementBase<RCodeBlockStub> implements RCodeBlock {
  protected RCodeBlockBase(RCodeBlockStub stub) {
    super(stub);
  }

  @Override
  public RBlockCall getBlockCall() {
    // Null when there is no parent stub, or when its element is not a block call.
    return getStub().getParentStub() != null && getStub().getParentStub().getPsi() instanceof RBlockCall call ? call : null;
  }

  @Override
  public RCompoundStatement getCompoundStatement() {
    return null;
  }

  @Override
  public RBlockArgumentList getBlockArguments() {
    // Always null, like the body, lambda call, scope and control flow.
    return null;
  }

  @Override
  public RLambdaCall getLambdaCall() {
    return null;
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
