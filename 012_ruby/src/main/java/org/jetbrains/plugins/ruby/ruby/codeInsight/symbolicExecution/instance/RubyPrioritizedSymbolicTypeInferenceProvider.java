/*
 * Answers calls named `class` only after confirming that the name resolves, on the receiver type
 * at the invocation point, to the member with the Kernel#class FQN. In that case it builds a fresh
 * symbolic variable and records two facts about it: its type goes to the TypeInferenceComponent,
 * and a definite non-nil status goes to the NilAnalysisComponent. Every other call, including an
 * overridden `class`, returns null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;

/**
 * Infers the result of a `class` call from the receiver's type when the call resolves to `Kernel#class`.
 */
public final class RubyPrioritizedSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {
  /**
   * Returns null when the receiver type is unknown or empty, and for any method name other than
   * `class`.
   */
  @Nullable
  @Override
  public SymbolicExpression evaluateSymbolicCall(@NotNull SymbolicExpressionProvider provider,
                                                 @NotNull SymbolicExecutionContext context,
                                                 @NotNull SymbolicCall symbolicCall,
                                                 @NotNull TypeInferenceInstance.CallContext callContext) {
    var typeInferenceComponent = context.getComponent(TypeInferenceComponent.class);

    var receiverType = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, typeInferenceComponent, callContext);
    if (RTypeUtilCore.isNullOrEmpty(receiverType)) {
      return null;
    }

    var calledMethodName = symbolicCall.getName();
    if (calledMethodName.equals("class")) {
      return evaluateClassCall(provider, context, symbolicCall, callContext, receiverType);
    }

    return null;
  }

  @Nullable
  private static SymbolicExpression evaluateClassCall(@NotNull SymbolicExpressionProvider provider,
                                                      @NotNull SymbolicExecutionContext context,
                                                      @NotNull SymbolicCall symbolicCall,
                                                      @NotNull TypeInferenceInstance.CallContext callContext,
                                                      @NotNull RType receiverType) {
    var project = provider.getProject();

    var calledMethodName = symbolicCall.getName();
    // The name is looked up with ACCEPT_ALL at the invocation point. If the lookup finds nothing,
    // or finds a member whose FQN is not Kernel#class (for example a user-defined `class` method),
    // no type is inferred.
    var member = receiverType.getMemberForName(calledMethodName, Symbol.Filter.ACCEPT_ALL, callContext.getInvocationPoint());
    if (member == null || !CoreFqns.KERNEL_CLASS.equals(member.getFQNWithNesting())) {
      return null;
    }

    // A new variable carries the result, so the receiver's own recorded type is not changed.
    var expression = provider.createSymbolicVariable();
    context.withComponent(TypeInferenceComponent.class, component -> {
      // A module-typed receiver gets the plain `Class` type resolved by FQN. Any other receiver
      // gets a CLASS-kind type built from its own receiver type.
      if (receiverType instanceof RModuleType) {
        component.updateSymbolicExpressionType(expression, RTypeFactory.createTypeByFQN(project, "Class"));
      }
      else {
        component.updateSymbolicExpressionType(expression, RTypeFactory.createModuleOrClassType(Type.CLASS, project, receiverType));
      }
    });
    // Kernel#class always returns an object, so the result is recorded as definitely not nil
    // (ThreeState.NO).
    context.withComponent(NilAnalysisComponent.class, component -> component.updateCanBeNil(expression, ThreeState.NO));
    return expression;
  }
}
