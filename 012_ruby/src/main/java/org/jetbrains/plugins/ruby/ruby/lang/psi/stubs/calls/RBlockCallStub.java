package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

/**
 * Also holds documentation symbols, so the comments on the call can be read from the stub.
 */
public interface RBlockCallStub extends RStubElement<RBlockCall>, RDocSymbolsStub {
  /** The block call's type and the data it read from the call. */
  RubyCallTypeBase.Data<?> getCallData();

  /** The receiver of the block call's command as written ({@code Foo} of {@code Foo.bar do}), or null. */
  String getReferenceReceiver();

  /**
   * The command as text, without the receiver that getReferenceReceiver holds.
   */
  String getCommandName();

  /** The name of what the block call defines, below the namespace it stands in. */
  FQN getFQNWithNesting();

  /** True when the block call defines a namespace (an anonymous class or module) with a name. */
  boolean isValidNamespace();
}
