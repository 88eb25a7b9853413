/*
 * Holds the indexed data for a plain Ruby method definition. The base class stores the name,
 * argument list, super and yield flags, summary and annotation data, and this class adds only the
 * method's visibility. The constructor always tags the stub with the METHOD element type, so
 * callers choose the parent and the data but not the type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;

public final class RMethodStubImpl extends RMethodStubImplBase<RMethod> implements RMethodStub {
  /**
   * Set once in the constructor and returned as is by getVisibility; the base class has no field
   * for it.
   */
  private final Visibility myVisibility;

  public RMethodStubImpl(@Nullable StubElement parent,
                         @NotNull FQN name,
                         @NotNull List<ArgumentInfo> argumentInfos,
                         boolean hasSuperCall,
                         boolean hasYieldCall,
                         @NotNull Visibility visibility,
                         @Nullable Summary summary,
                         @NotNull MethodAnnotationData annotationData) {
    // The element type is fixed to METHOD here, whereas the singleton stub passes
    // SINGLETON_METHOD. Every other argument goes to the base in the order it was received.
    super(parent, RubyElementTypes.METHOD, name, argumentInfos, hasSuperCall, hasYieldCall, summary, annotationData);
    myVisibility = visibility;
  }

  @Override
  @NotNull
  public Visibility getVisibility() {
    return myVisibility;
  }

  @Override
  @NotNull
  public String toString() {
    // Visibility comes first, followed by the fields kept in the base; the summary is printed
    // after the annotation data even though the constructor receives it before.
    return "RMethodStubImpl{" +
           "myVisibility=" + myVisibility +
           ", myFQN=" + myFQN +
           ", myArgumentInfos=" + myArgumentInfos +
           ", myHasSuperCall=" + myHasSuperCall +
           ", myHasYieldCall=" + myHasYieldCall +
           ", myAnnotationData=" + myAnnotationData +
           ", mySummary=" + mySummary +
           '}';
  }
}
