package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

public abstract class RPossibleCallImpl implements RPossibleCall {
  /** The call's stub when its file's stub tree is built, else null. */
  public abstract RPossibleCallStub<? extends RCall> getStub();

  /** The call's argument list (empty for a name with no arguments). */
  public abstract org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions getCallArguments();
}
