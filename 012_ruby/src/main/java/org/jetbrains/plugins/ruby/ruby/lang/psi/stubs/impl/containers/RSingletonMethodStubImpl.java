/*
 * Stores a singleton method definition with the SINGLETON_METHOD element type and the same data as
 * the plain method stub, minus visibility. Its own logic computes the nested fully qualified name.
 * It finds the nearest enclosing namespace stub and takes that stub's nested name. It then hands
 * that name and this stub's FQN to RSingletonMethodImpl.possiblyMergeDuplicatingReceiver and
 * returns the result.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RSingletonMethodStub;

public final class RSingletonMethodStubImpl extends RMethodStubImplBase<RSingletonMethod> implements RSingletonMethodStub {
  public RSingletonMethodStubImpl(@Nullable StubElement<?> parent,
                                  @NotNull FQN methodName,
                                  @NotNull List<ArgumentInfo> argumentInfos,
                                  boolean hasSuperCall,
                                  boolean hasYieldCall,
                                  @Nullable Summary summary,
                                  @NotNull MethodAnnotationData annotationData) {
    // Nothing is stored beyond what the base keeps, so this class has no fields of its own.
    super(parent, RubyElementTypes.SINGLETON_METHOD, methodName, argumentInfos, hasSuperCall, hasYieldCall, summary, annotationData);
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    // Looks up the nearest namespace stub above this one. When none is found, the early return
    // below gives the stub's own FQN unchanged and skips any merging.
    final RStubNamespaceElement<?> parentStub = RStubNamespaceElement.getParentNamespaceStub(this);
    final FQN ownFqn = getFQN();
    if (parentStub == null) return ownFqn;

    // Uses the parent's nested name, not its plain FQN. That name is passed to the merge helper
    // instead of being simply prefixed to this stub's name.
    final FQN parentFQN = parentStub.getFQNWithNesting();
    return RSingletonMethodImpl.possiblyMergeDuplicatingReceiver(ownFqn, parentFQN);
  }

  @Override
  @NotNull
  public String toString() {
    // Prints the same fields as the plain method stub's output, except visibility, which this stub
    // does not have.
    return "RSingletonMethodStubImpl{" +
           "myFQN=" + myFQN +
           ", myArgumentInfos=" + myArgumentInfos +
           ", myHasSuperCall=" + myHasSuperCall +
           ", myHasYieldCall=" + myHasYieldCall +
           ", myAnnotationData=" + myAnnotationData +
           ", mySummary=" + mySummary +
           '}';
  }
}
