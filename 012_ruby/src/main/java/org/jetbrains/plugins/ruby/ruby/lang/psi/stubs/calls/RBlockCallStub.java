package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public interface RBlockCallStub {
  /** The block call's type and the data it read from the call. */
  RubyCallTypeBase.Data<?> getCallData();

  /** The receiver of the block call's command as written ({@code Foo} of {@code Foo.bar do}), or null. */
  String getReferenceReceiver();

  String getCommandName();
}
