/*
 * Stub of the top-level container: it stores just a name, tagged TOP_LEVEL_CONTAINER. Unlike the
 * namespace and method stubs, it returns that name unchanged for the nested form too.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RTopLevelContainerStub;

public class RTopLevelContainerStubImpl extends StubBase<RTopLevelContainer> implements RTopLevelContainerStub {
  /**
   * This is the only state; both getters return it, so getFQN and getFQNWithNesting always agree
   * here.
   */
  private final FQN myFQN;

  public RTopLevelContainerStubImpl(StubElement<?> parent, FQN fqn) {
    super(parent, RubyElementTypes.TOP_LEVEL_CONTAINER);
    myFQN = fqn;
  }

  @Override
  public FQN getFQN() {
    return myFQN;
  }

  /** A top level is nested in nothing. */
  @Override
  public FQN getFQNWithNesting() {
    return myFQN;
  }
}
