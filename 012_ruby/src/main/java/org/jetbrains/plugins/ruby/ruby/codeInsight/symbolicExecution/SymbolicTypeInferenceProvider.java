package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * Gives the value of a call met during symbolic execution: a fresh expression with the facts the provider knows about
 * the call's result, or null to leave the call to the other providers.
 */
public interface SymbolicTypeInferenceProvider {
  @Nullable SymbolicExpression evaluateSymbolicCall(@NotNull SymbolicExpressionProvider provider,
                                                    @NotNull SymbolicExecutionContext context,
                                                    @NotNull SymbolicCall symbolicCall,
                                                    @NotNull TypeInferenceInstance.CallContext callContext);

  /** The value of a {@code new} call that creates an instance of the receiver class; null when the provider has none. */
  default @Nullable SymbolicExpression evaluateConstructorCall(@NotNull SymbolicExpressionProvider provider,
                                                               @NotNull SymbolicExecutionContext context,
                                                               @NotNull SymbolicCall symbolicCall,
                                                               @NotNull TypeInferenceInstance.CallContext callContext) {
    // By default a provider has no constructor value and leaves new to the other providers.
    return null;
  }

  /** The type of the call's receiver; a call without receiver is sent to {@code self}. */
  static @NotNull RType getReceiverType(@NotNull SymbolicCall symbolicCall,
                                        @NotNull TypeInferenceComponent component,
                                        @NotNull TypeInferenceInstance.CallContext callContext) {
    // An explicit receiver wins over self. With neither, the result is the empty type, never null.
    SymbolicExpression receiver = symbolicCall.getReceiver() != null ? symbolicCall.getReceiver() : callContext.getSelf();
    return receiver != null ? component.getTypeForSymbolicExpression(receiver) : REmptyType.INSTANCE;
  }
}
