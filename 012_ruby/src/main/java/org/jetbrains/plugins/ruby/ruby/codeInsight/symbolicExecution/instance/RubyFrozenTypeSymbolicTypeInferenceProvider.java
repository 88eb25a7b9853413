/*
 * Tracks Ruby frozen state through calls by rewriting the types recorded in the
 * TypeInferenceComponent. `freeze` marks the receiver expression itself as frozen. `dup`, and for
 * strings the unary `-@`/`dedup` and `+@`, yield a fresh symbolic variable whose type is the
 * receiver type with frozen status set or cleared. The receiver type is read once up front and
 * feeds every branch. Any other call, or a call with no known receiver type, returns null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;

public final class RubyFrozenTypeSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {
  /**
   * Freezing a receiver whose birth symbol has one of these FQNs leaves its type as it is, with no
   * RFrozenType wrapper.
   */
  private static final Set<FQN> IMMUTABLE_TYPE_FQNS = Set.of(CoreFqns.INTEGER, CoreFqns.FLOAT, CoreFqns.SYMBOL);

  private static final String DUP_COMMAND = "dup";
  private static final String FREEZE_COMMAND = "freeze";

  /**
   * Checked only when the receiver is a string. In Ruby, `-@` and `dedup` return a frozen string,
   * and `+@` returns an unfrozen one.
   */
  private static final Set<String> STRING_FREEZE_COMMANDS = Set.of("-@", "dedup");
  private static final Set<String> STRING_UNFREEZE_COMMANDS = Set.of("+@");

  @Nullable
  @Override
  public SymbolicExpression evaluateSymbolicCall(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall symbolicCall,
    @NotNull TypeInferenceInstance.CallContext callContext
  ) {
    var typeInferenceComponent = context.getComponent(TypeInferenceComponent.class);

    var receiverType = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, typeInferenceComponent, callContext);
    // Without a known receiver type there is no type to freeze or copy.
    if (RTypeUtilCore.isNullOrEmpty(receiverType)) {
      return null;
    }

    var calledMethodName = symbolicCall.getName();
    // `freeze` updates the receiver expression in place and returns it, so later uses of that same
    // expression see the frozen type. A `freeze` with no receiver expression falls through the
    // later checks and ends in null.
    if (calledMethodName.equals(FREEZE_COMMAND)) {
      var expression = symbolicCall.getReceiver();
      if (expression != null) {
        return evaluateFreezeCall(context, expression, receiverType);
      }
    }

    // `dup` applies to any receiver type. It gives a new variable with the frozen status cleared
    // and leaves the receiver's recorded type untouched.
    if (calledMethodName.equals(DUP_COMMAND)) {
      return evaluateUnfreezeCall(context, provider.createSymbolicVariable(), receiverType);
    }

    if (RTypeUtil.isStringType(receiverType)) {
      if (STRING_FREEZE_COMMANDS.contains(calledMethodName)) {
        return evaluateFreezeCall(context, provider.createSymbolicVariable(), receiverType);
      }

      if (STRING_UNFREEZE_COMMANDS.contains(calledMethodName)) {
        return evaluateUnfreezeCall(context, provider.createSymbolicVariable(), receiverType);
      }
    }

    return null;
  }

  private static @NotNull SymbolicExpression evaluateFreezeCall(@NotNull SymbolicExecutionContext context,
                                                                @NotNull SymbolicExpression expression,
                                                                @NotNull RType receiverType) {
    // A missing birth symbol is handled like an immutable type, so the type is recorded unchanged.
    // For example, freezing an Integer keeps Integer. Any other receiver is recorded as an
    // RFrozenType around the receiver type, with its frozen status cleared first.
    var symbol = RTypeUtilCore.getBirthTypeSymbol(receiverType);
    if (symbol == null || IMMUTABLE_TYPE_FQNS.contains(symbol.getFQNWithNesting())) {
      context.withComponent(TypeInferenceComponent.class, it -> {
        it.updateSymbolicExpressionType(expression, receiverType);
      });
    }
    else {
      context.withComponent(TypeInferenceComponent.class, it -> {
        it.updateSymbolicExpressionType(expression, new RFrozenType(RFrozenType.clearFrozenStatus(receiverType)));
      });
    }

    return expression;
  }

  /**
   * Records the receiver type with its frozen status cleared on the given expression, and returns
   * that same expression.
   */
  private static @NotNull SymbolicExpression evaluateUnfreezeCall(@NotNull SymbolicExecutionContext context,
                                                                  @NotNull SymbolicExpression expression,
                                                                  @NotNull RType receiverType) {
    context.withComponent(TypeInferenceComponent.class, it -> {
      it.updateSymbolicExpressionType(expression, RFrozenType.clearFrozenStatus(receiverType));
    });

    return expression;
  }
}
