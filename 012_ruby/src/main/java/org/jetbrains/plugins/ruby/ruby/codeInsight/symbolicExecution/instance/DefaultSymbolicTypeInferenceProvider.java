package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RClassType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RProcType;

/**
 * Supplies built-in results for a few call shapes during symbolic type inference. A "new" call
 * that resolves to one of the listed methods is handled as a plain constructor. "self" returns the
 * call context's self, and names ending in "?" get a boolean type. "call", "yield" or "[]" on a
 * proc receiver gets the proc's return type. When none of these gives a non-empty type,
 * evaluateSymbolicCall returns null. evaluateConstructorCall types a fresh variable from the first
 * class type found in the receiver type.
 */
public final class DefaultSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {
  /**
   * Fully qualified paths of "new" methods whose resolved definition is bypassed in favour of
   * evaluateConstructorCall.
   */
  private static final Set<String> FORCE_NOT_OVERRIDDEN_NEW = Set.of(
    "ActiveRecord::Inheritance::ClassMethods.new",
    "Struct::$$SINGLETON$$.new");

  private static final List<String> PROC_METHOD_CALL_NAMES = List.of("call", "yield", "[]");

  @Override
  public @Nullable SymbolicExpression evaluateSymbolicCall(@NotNull SymbolicExpressionProvider provider,
                                                           @NotNull SymbolicExecutionContext context,
                                                           @NotNull SymbolicCall symbolicCall,
                                                           @NotNull TypeInferenceInstance.CallContext callContext) {
    final TypeInferenceComponent typeInferenceComponent = context.getComponent(TypeInferenceComponent.class);
    final String name = symbolicCall.getName();

    if (name.equals("new")) {
      // Resolves "new" on the receiver type at the invocation point, with no filtering of member
      // kinds.
      final Symbol resolvedMethod =
        SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, typeInferenceComponent, callContext)
          .getMemberForName(symbolicCall.getName(), Symbol.Filter.ACCEPT_ALL, callContext.getInvocationPoint());

      if (resolvedMethod != null && FORCE_NOT_OVERRIDDEN_NEW.contains(resolvedMethod.getFQNWithNesting().getFullPath())) {
        // If the resolved method is not listed, the call falls through to the checks below like
        // any other name.
        return evaluateConstructorCall(provider, context, symbolicCall, callContext);
      }
    }

    if (name.equals("self")) {
      return callContext.getSelf();
    }

    final Project project = callContext.getAnchor().getProject();
    RType returnType = REmptyType.INSTANCE;

    // For example, "empty?" gets the bool type even when nothing else is known about the receiver.
    if (name.endsWith("?")) {
      returnType = RTypeFactory.createBoolType(project);
    }

    if (PROC_METHOD_CALL_NAMES.contains(name)) {
      final RType type = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, typeInferenceComponent, callContext);
      // For a proc receiver, the proc's return type replaces any type set above; any other
      // receiver type leaves returnType unchanged.
      if (type instanceof RProcType procType) {
        returnType = procType.getReturnType();
      }
    }

    if (RTypeUtilCore.isNotEmpty(returnType)) {
      // The result is a fresh symbolic variable carrying only the computed type.
      final SymbolicExpression symbolicExpression = provider.createSymbolicVariable();
      typeInferenceComponent.updateSymbolicExpressionType(symbolicExpression, returnType);

      return symbolicExpression;
    }

    return null;
  }

  @Override
  public @NotNull SymbolicExpression evaluateConstructorCall(@NotNull SymbolicExpressionProvider provider,
                                                             @NotNull SymbolicExecutionContext context,
                                                             @NotNull SymbolicCall symbolicCall,
                                                             @NotNull TypeInferenceInstance.CallContext callContext) {
    final TypeInferenceComponent typeInferenceComponent = context.getComponent(TypeInferenceComponent.class);
    RType type = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, typeInferenceComponent, callContext);
    // Union and intersection types are flattened and the first class type is taken. For example, a
    // receiver typed as a union holding one class type yields that class type.
    type = ContainerUtil.findInstance(RTypeUtil.flattenUnionAndIntersectionType(type), RClassType.class);
    final SymbolicExpression value = provider.createSymbolicVariable();

    // Without a class type the variable is still returned, but with no type recorded.
    if (type != null) {
      final RClassType classType = (RClassType)type;
      final RType expressionType = classType.getGenericType();
      typeInferenceComponent.updateSymbolicExpressionType(value, expressionType);
    }

    return value;
  }
}
