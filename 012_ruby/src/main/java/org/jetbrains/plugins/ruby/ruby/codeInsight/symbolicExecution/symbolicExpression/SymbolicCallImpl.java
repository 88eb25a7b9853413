package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SymbolicCallImpl extends SymbolicCall {
  private final IdSupplier myId;
  private final List<SymbolicArgumentInfo> myArguments;
  private final String myName;
  private final SymbolicExpression myReceiver;
  private final boolean myIsConstant;
  private final boolean myIsBlockGiven;

  public SymbolicCallImpl(@NotNull IdSupplier id,
                          @NotNull List<SymbolicArgumentInfo> arguments,
                          String name,
                          SymbolicExpression receiver,
                          boolean isConstant,
                          boolean isBlockGiven) {
    myId = id;
    myArguments = arguments;
    myName = name;
    myReceiver = receiver;
    myIsConstant = isConstant;
    myIsBlockGiven = isBlockGiven;
  }

  @Override
  public List<SymbolicArgumentInfo> getArguments() {
    return myArguments;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public SymbolicExpression getReceiver() {
    return myReceiver;
  }

  @Override
  public boolean isConstant() {
    return myIsConstant;
  }

  @Override
  public boolean isBlockGiven() {
    return myIsBlockGiven;
  }

  public static class SymbolicCallSerializationHelper {
  }
}
