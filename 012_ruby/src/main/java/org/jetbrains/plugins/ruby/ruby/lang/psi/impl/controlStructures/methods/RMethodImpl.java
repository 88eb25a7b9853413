package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;

/** An instance method read from its stub: name, parameters, visibility, calls of super and yield, summary, annotations. */
public class RMethodImpl extends RMethodBase<RMethodStub> {
  public RMethodImpl(RMethodStub stub) {
    super(stub);
  }

  @Override
  public FQN getFQN() {
    return getStub().getFQN();
  }

  @Override
  public FQN getFQNWithNesting() {
    return getStub().getFQNWithNesting();
  }

  @Override
  public List<ArgumentInfo> getArgumentInfos() {
    return getStub().getArgumentInfos();
  }

  @Override
  public Visibility getVisibility() {
    return getStub().getVisibility();
  }

  @Override
  public boolean hasSuperCall() {
    return getStub().hasSuperCall();
  }

  @Override
  public boolean hasYieldCall() {
    return getStub().hasYieldCall();
  }

  @Override
  public Summary getSummary() {
    return getStub().getSummary();
  }

  @Override
  public MethodAnnotationData getAnnotationData() {
    return getStub().getAnnotationData();
  }

  /** {@code initialize}: what {@code new} calls. */
  @Override
  public boolean isConstructor() {
    return "initialize".equals(getName());
  }

  @Override
  public Type getSymbolType() {
    return Type.INSTANCE_METHOD;
  }
}
