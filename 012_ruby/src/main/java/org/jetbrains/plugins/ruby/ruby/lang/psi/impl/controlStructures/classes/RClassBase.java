package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;

/**
 * Class data comes from the stub held by RContainerBase.
 */
public abstract class RClassBase extends RContainerBase<RClassStub> {
  /** The superclass of a class that names none. */
  public static final FQN OBJECT_FQN = FQN.of("Object");

  protected RClassBase(RClassStub stub) {
    super(stub);
  }

  /** The statements of the class, after its name and superclass: none read from a stub. */
  public RBodyStatement getBody() {
    // Always null, so callers have to handle a class without a body.
    return null;
  }
}
