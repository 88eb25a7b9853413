package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;
import java.util.stream.Collectors;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStubBase;

/** A method definition read from its stub; its parameters and body are in no tree. */
public abstract class RMethodBase<T extends RMethodStubBase<?>> extends RContainerBase<T> implements RMethod {
  /**
   * All method data comes from this stub.
   */
  protected RMethodBase(T stub) {
    super(stub);
  }

  @Override
  public List<ArgumentInfo> getArgumentInfos() {
    // Built from the stub, so it is available without the parameter list.
    return getStub().getArgumentInfos();
  }

  @Override
  public boolean hasSuperCall() {
    // Recorded in the stub when it is built.
    return getStub().hasSuperCall();
  }

  @Override
  public boolean hasYieldCall() {
    // Recorded in the stub when it is built.
    return getStub().hasYieldCall();
  }

  /** The summary of the method's body, or null when it was not computed. */
  public Summary getSummary() {
    return getStub().getSummary();
  }

  @Override
  public MethodAnnotationData getAnnotationData() {
    // Taken from the stub as stored.
    return getStub().getAnnotationData();
  }

  /** The method's parameter list, or null when it has none. */
  @Override
  public RArgumentList getArgumentList() {
    return null;
  }

  /** The name with the parameters, {@code foo(a, b)}. */
  @Override
  public String getPresentableText() {
    // Same format as RCommandArgumentListImpl.getPresentableName; change both together. Example:
    // foo with no parameters gives "foo()".
    return getName() + getArgumentInfos().stream().map(ArgumentInfo::getPresentableName).collect(Collectors.joining(", ", "(", ")"));
  }

  @Override
  public RName getMethodName() {
    // Always null: only the name string is available.
    return null;
  }

  @Override
  public List<RArgument> getArguments() {
    // Always empty; use getArgumentInfos for the parameters.
    return List.of();
  }

  @Override
  public boolean isConstructor() {
    // Overridden in RMethodImpl for initialize.
    return false;
  }

  @Override
  public boolean isEndless() {
    // Always false for methods built this way.
    return false;
  }

  @Override
  public List<YARDTag> getYARDTags() {
    // Always empty here.
    return List.of();
  }
}
