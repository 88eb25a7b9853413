/*
 * The stub of a code block, keeping its parameter names under an element type chosen by the
 * caller.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;

public class RCodeBlockStubImpl extends StubBase<RCodeBlock> implements RCodeBlockStub {
  private final List<String> myParameterNames;

  public RCodeBlockStubImpl(StubElement<?> parent, IElementType elementType, List<String> parameterNames) {
    super(parent, elementType);
    // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not reach
    // the stub. It throws on a null list or a null name.
    myParameterNames = List.copyOf(parameterNames);
  }

  @Override
  public List<String> getParameterNames() {
    return myParameterNames;
  }
}
