package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

/** The stub of a class, module, method or top level: its name as written and below the namespaces around it. */
public interface RContainerStub<T extends PsiElement> extends RStubElement<T> {
  /**
   * The name as written, without the namespaces around it.
   */
  FQN getFQN();

  FQN getFQNWithNesting();
}
