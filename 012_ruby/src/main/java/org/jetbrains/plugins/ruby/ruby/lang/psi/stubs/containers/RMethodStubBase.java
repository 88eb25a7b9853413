package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** The stub of a method or singleton method: its parameters, calls of super and yield, summary and annotations. */
public interface RMethodStubBase<T extends RMethod> extends RContainerStub<T> {
  /**
   * One entry per parameter of the method.
   */
  List<ArgumentInfo> getArgumentInfos();

  /**
   * Whether the method body calls super.
   */
  boolean hasSuperCall();

  /**
   * Whether the method body calls yield.
   */
  boolean hasYieldCall();

  /** The method's summary, or null when none was computed. */
  Summary getSummary();

  /**
   * The annotation data read for the method.
   */
  MethodAnnotationData getAnnotationData();
}
