package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/**
 * A call read from its stub: the stub keeps the command and the call type with its data (stubs are built only for
 * calls of a persistent call type); receiver and arguments stand in the tree, which is not built here.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RPossibleCallImpl extends RStubBasedPsiElementBase<RPossibleCallStub> implements RPossibleCall {
  protected RPossibleCallImpl(RPossibleCallStub<?> stub) {
    super(stub);
  }

  /** The call's argument list: the arguments stand in the tree, so it is empty here. */
  public RListOfExpressions getCallArguments() {
    // A new empty list comes back on each call, so two calls never give the same object.
    return new REmptyListOfExpressionsImpl();
  }

  @Override
  public String getName() {
    return getCommand();
  }

  @Override
  public String getCommand() {
    return getStub().getCommand();
  }

  @Override
  public PsiElement getPsiCommand() {
    // The command is kept in the stub only as text, so there is no element for it and getByCommand
    // finds no parent call, unless a subclass overrides this.
    return null;
  }

  @Override
  public RPsiElement getReceiver() {
    return null;
  }

  @Override
  public List<RPsiElement> getArguments() {
    return List.of();
  }

  @Override
  public boolean isCall() {
    return true;
  }

  @Override
  public RubyCallType<?> getCallType() {
    return getStub().getCallData().getCallType();
  }

  @Override
  public <T, C extends RubyCallType<T>> T getData(C callType) {
    // Unchecked cast: the stub's data is taken to be of the type the given call type carries.
    return (T)getStub().getCallData().getData(callType);
  }

  @Override
  public RType getType() {
    // No type is inferred from the stub alone.
    return REmptyType.INSTANCE;
  }
}
