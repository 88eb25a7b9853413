package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/** What the stub of a call-like element keeps: the command and the data its call type read from the call. */
public abstract class RPossibleCallStubBase<T extends PsiElement> extends StubBase<T> implements RPossibleCallStub<T> {
  private final String myCommand;
  private final RubyCallTypeBase.Data<?> myCallData;

  protected RPossibleCallStubBase(StubElement<?> parent, IElementType elementType, String command, RubyCallTypeBase.Data<?> callData) {
    super(parent, elementType);
    myCommand = command;
    // Must not be null: toString reads its call type.
    myCallData = callData;
  }

  @Override
  public String getCommand() {
    return myCommand;
  }

  @Override
  public RubyCallTypeBase.Data<?> getCallData() {
    return myCallData;
  }

  /** The element of the nearest stub above this one whose element is of the given type; null if none is. */
  @Override
  public <P> P getParentStubOfType(Class<P> aClass) {
    // Starts at the parent, so this stub's own element is never returned.
    for (StubElement<?> parent = getParentStub(); parent != null; parent = parent.getParentStub()) {
      PsiElement psi = parent.getPsi();
      // isInstance is false for null, so a parent stub without an element is skipped.
      if (aClass.isInstance(psi)) return aClass.cast(psi);
    }
    return null;
  }

  @Override
  public String toString() {
    // Reads the call type's unique name, so call data must be set.
    return getClass().getSimpleName() + "{" + myCommand + ", " + myCallData.getCallType().getUniqueName() + "}";
  }
}
