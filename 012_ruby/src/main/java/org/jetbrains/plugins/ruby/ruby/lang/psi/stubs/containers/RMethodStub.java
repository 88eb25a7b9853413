package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

public interface RMethodStub extends RStubElement<RMethod> {
  Visibility getVisibility();

  /** The method name as written. */
  FQN getFQN();

  /** The name below the namespace the method is declared in. */
  FQN getFQNWithNesting();

  List<ArgumentInfo> getArgumentInfos();

  boolean hasSuperCall();

  boolean hasYieldCall();

  /** The method's summary, or null when none was computed. */
  Summary getSummary();

  MethodAnnotationData getAnnotationData();
}
