package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

public interface RPossibleCallStub<T extends PsiElement> extends RStubElement<T> {
  <T> T getParentStubOfType(Class<T> aClass);

  StubElement<?> getParentStub();

  /**
   * The called name as text; getCallData holds what the call type read from it.
   */
  String getCommand();

  /** The call's type and the data it read from the call. */
  RubyCallTypeBase.Data<?> getCallData();
}
