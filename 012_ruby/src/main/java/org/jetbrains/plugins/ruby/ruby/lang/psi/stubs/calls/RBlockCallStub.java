package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public interface RBlockCallStub {
  /** The block call's type and the data it read from the call. */
  RubyCallTypeBase.Data<?> getCallData();
}
