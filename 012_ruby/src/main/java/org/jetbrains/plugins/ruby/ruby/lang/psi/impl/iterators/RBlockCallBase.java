package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

/** A call with a block ({@code foo do ... end}), read from its stub when there is one. */
public abstract class RBlockCallBase extends RStubBasedPsiElementBase<StubElement<?>> implements RBlockCall {
  protected RBlockCallBase(StubElement<?> stub) {
    super(stub);
  }
}
