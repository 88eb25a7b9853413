/*
 * The stub of a method call: it passes the command and call data to RPossibleCallStubBase under
 * the CALL element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;

public class RCallStubImpl extends RPossibleCallStubBase<RCall> implements RCallStub {
  public RCallStubImpl(StubElement<?> parent, String command, RubyCallTypeBase.Data<?> callData) {
    // Because the element type is fixed here, callers give only the parent, command and call data.
    super(parent, RubyElementTypes.CALL, command, callData);
  }
}
