/*
 * Gives symbolic-execution results to Rails ActiveRecord finder calls such as find, find_by,
 * first, last and all. A call qualifies only if its name is in the finder list and its receiver
 * resolves the name to a member from one of the finder modules. The model type comes from the
 * model-context symbol of the receiver's type. The result is a fresh symbolic variable whose type
 * and nil state are written into the context's type-inference and nil-analysis components. Any
 * check that fails makes the method return null, declining the call.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.util.ThreeState;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;

public final class RailsSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {
  @Override
  public @Nullable SymbolicExpression evaluateSymbolicCall(
      @NotNull SymbolicExpressionProvider provider,
      @NotNull SymbolicExecutionContext context,
      @NotNull SymbolicCall symbolicCall,
      @NotNull TypeInferenceInstance.CallContext callContext) {
    var project = provider.getProject();
    // The name check comes first because it is cheap and rejects most calls before the receiver
    // type is resolved.
    if (!RailsTypeProvider.ACTIVE_RECORD_FINDERS.contains(symbolicCall.getName())) {
      return null;
    }
    var receiverType =
        SymbolicTypeInferenceProvider.getReceiverType(
            symbolicCall, context.getComponent(TypeInferenceComponent.class), callContext);
    var target =
        receiverType.getMemberForName(
            symbolicCall.getName(), Symbol.Filter.ACCEPT_ALL, callContext.getInvocationPoint());
    // A matching name alone is not enough: a method named find that the application defines
    // elsewhere resolves to a member whose caller path is not in the finder modules, so it is
    // rejected here.
    if (target == null
        || !RailsTypeProvider.ACTIVE_RECORD_FINDERS_MODULES.contains(
            target.getFQNWithNesting().getCallerFQN().getFullPath())) {
      return null;
    }
    var symbolType = RTypeUtil.extractSymbolType(receiverType);
    if (symbolType == null) {
      return null;
    }
    @Nullable var modelSymbol = RailsTypeProvider.getModelContextSymbol(receiverType);
    if (modelSymbol == null) {
      return null;
    }
    var modelType = RTypeFactory.createTypeBySymbol(modelSymbol, Collections.emptyList());
    @Nullable
    var resolvedType =
        switch (symbolicCall.getName()) {
          // With zero or one argument find yields a single model, for example find(1) gives the
          // model type, while find(1, 2) gives an array of the model.
          case "find" ->
              symbolicCall.getArguments().size() <= 1
                  ? modelType
                  : RTypeFactory.createArrayType(project, modelType);
          case "find_by" -> modelType;
          // A count argument changes the shape: first gives the model, while first(3) gives an
          // array of the model.
          case "first", "last" ->
              symbolicCall.getArguments().isEmpty()
                  ? modelType
                  : RTypeFactory.createArrayType(project, modelType);
          case "all" -> RTypeFactory.createArrayType(project, modelType);
          // Finder names without a case here produce null, so the method declines them below.
          default -> null;
        };
    if (resolvedType == null) {
      return null;
    }

    // find raises rather than returning nil, and all returns a possibly empty array; find_by,
    // and first and last without a count, return nil when nothing matches.
    var canBeNil =
        switch (symbolicCall.getName()) {
          case "find", "all" -> ThreeState.NO;
          case "find_by" -> ThreeState.YES;
          case "first", "last" ->
              symbolicCall.getArguments().isEmpty() ? ThreeState.YES : ThreeState.NO;
          default -> ThreeState.UNSURE;
        };

    // The fresh variable gets both its type and its nil state in the context before it is
    // returned.
    var expression = provider.createSymbolicVariable();
    context.withComponent(
        TypeInferenceComponent.class, it -> it.updateSymbolicExpressionType(expression, resolvedType));
    context.withComponent(
        NilAnalysisComponent.class, it -> it.updateCanBeNil(expression, canBeNil));
    return expression;
  }
}
