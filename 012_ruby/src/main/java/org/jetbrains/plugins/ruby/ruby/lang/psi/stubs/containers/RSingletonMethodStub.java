package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

public interface RSingletonMethodStub extends RStubElement<RSingletonMethod> {
  /** The method name as written ({@code self.foo}). */
  FQN getFQN();

  FQN getFQNWithNesting();

  List<ArgumentInfo> getArgumentInfos();

  boolean hasSuperCall();

  boolean hasYieldCall();

  /** The method's summary, or null when none was computed. */
  Summary getSummary();

  MethodAnnotationData getAnnotationData();
}
