package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/** The stub of an identifier that is a call ({@code attr_reader} written without arguments). */
public class RIdentifierStub extends RPossibleCallStubBase<RIdentifier> {
  public RIdentifierStub(StubElement<?> parent, String command, RubyCallTypeBase.Data<?> callData) {
    // Implements no narrower stub interface; callers see it as an RPossibleCallStub.
    super(parent, RubyElementTypes.IDENTIFIER, command, callData);
  }
}
