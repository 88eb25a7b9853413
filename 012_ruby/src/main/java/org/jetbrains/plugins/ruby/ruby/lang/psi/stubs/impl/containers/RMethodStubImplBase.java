/*
 * Base for method stubs: the constructor takes the facts about a method, the fields keep them as
 * given, and the getters hand them back so they can be read from the stub tree. Only
 * getFQNWithNesting computes anything, and it does so by passing this stub and its FQN to
 * RStubNamespaceElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

/**
 * What the stub of a method or singleton method keeps: its name, parameters, whether it calls {@code super} or
 * {@code yield}, its summary and its annotations.
 */
public abstract class RMethodStubImplBase<T extends RMethod> extends StubBase<T> {
  protected final FQN myFQN;
  /**
   * The fields are protected and final: subclasses read them directly, and none is reassigned
   * after construction.
   */
  protected final List<ArgumentInfo> myArgumentInfos;
  protected final boolean myHasSuperCall;
  protected final boolean myHasYieldCall;
  protected final Summary mySummary;
  protected final MethodAnnotationData myAnnotationData;

  /**
   * Subclasses pass their own element type, because this base fixes none, unlike the namespace
   * stubs, each of which names a RubyElementTypes value.
   */
  protected RMethodStubImplBase(StubElement<?> parent, IElementType elementType, FQN fqn, List<ArgumentInfo> argumentInfos,
                                boolean hasSuperCall, boolean hasYieldCall, Summary summary,
                                MethodAnnotationData annotationData) {
    super(parent, elementType);
    myFQN = fqn;
    myArgumentInfos = argumentInfos;
    myHasSuperCall = hasSuperCall;
    myHasYieldCall = hasYieldCall;
    mySummary = summary;
    myAnnotationData = annotationData;
  }

  public FQN getFQN() {
    return myFQN;
  }

  /** The name below the namespace the method is declared in. */
  public FQN getFQNWithNesting() {
    return RStubNamespaceElement.getFQNWithNesting(this, myFQN);
  }

  /**
   * Returns the stored list itself, so any change made through it is seen by every later reader of
   * this stub.
   */
  public List<ArgumentInfo> getArgumentInfos() {
    return myArgumentInfos;
  }

  public boolean hasSuperCall() {
    return myHasSuperCall;
  }

  public boolean hasYieldCall() {
    return myHasYieldCall;
  }

  public Summary getSummary() {
    return mySummary;
  }

  public MethodAnnotationData getAnnotationData() {
    return myAnnotationData;
  }
}
