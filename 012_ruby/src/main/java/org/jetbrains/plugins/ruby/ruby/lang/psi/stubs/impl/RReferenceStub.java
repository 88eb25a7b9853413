package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/** The stub of a dot or colon reference that is a call ({@code Foo.bar}, {@code Foo::bar}). */
public class RReferenceStub extends RPossibleCallStubBase<RReference> {
  public RReferenceStub(StubElement<?> parent, String command, RubyCallTypeBase.Data<?> callData, IElementType elementType) {
    // The caller supplies the element type, so this one class serves both dot and colon
    // references.
    super(parent, elementType, command, callData);
  }
}
