package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

/**
 * A call type whose block runs in another namespace than the call's own (a DSL receiver): the FQN of that namespace,
 * from the call or from its stub; null means the call's own namespace.
 */
public interface RubyCallTypeWithScopeContext {
  default @Nullable FQN getScopeContext(@NotNull RPossibleCall call) {
    return null;
  }

  /**
   * Override both, or a call read from its stub and the same call read from its tree give
   * different namespaces.
   */
  default @Nullable FQN getScopeContext(@NotNull RBlockCallStub callStub) {
    return null;
  }
}
