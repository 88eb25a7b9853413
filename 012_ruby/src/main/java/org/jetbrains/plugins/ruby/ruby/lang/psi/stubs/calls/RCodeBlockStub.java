package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

public interface RCodeBlockStub {

  StubElement<?> getParentStub();

  PsiElement getPsi();

  /** The names of the block's parameters. */
  java.util.List<String> getParameterNames();
}
