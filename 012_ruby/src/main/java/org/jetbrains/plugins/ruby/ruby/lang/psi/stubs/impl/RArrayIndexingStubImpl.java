/*
 * The stub of an array indexing element: it passes the command and call data to
 * RPossibleCallStubBase under the ARRAY_REFERENCE element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RArrayIndexingStub;

public class RArrayIndexingStubImpl extends RPossibleCallStubBase<RArrayIndexing> implements RArrayIndexingStub {
  public RArrayIndexingStubImpl(StubElement<?> parent, String command, RubyCallTypeBase.Data<?> callData) {
    // Because the element type is fixed here, callers give only the parent, command and call data.
    super(parent, RubyElementTypes.ARRAY_REFERENCE, command, callData);
  }
}
