package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import com.intellij.psi.stubs.StubElement;

public interface RPossibleCallStub<T> {
  <T> T getParentStubOfType(Class<T> aClass);

  StubElement<?> getParentStub();

  String getCommand();

}
