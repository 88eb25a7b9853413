/*
 * Handles `[]` calls on collection-typed receivers that have exactly one argument, and that
 * argument is an integer literal. When the index falls inside the receiver's known element types,
 * it returns a fresh variable typed as the element at that position. In every other case it
 * returns null, and the receiver's recorded type is never modified.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IntegerValueSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;

/**
 * Handles collection types, providing an element-specific symbolic expression for `foo[0]` when the index is an integer literal.
 */
public final class RubyTupleSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {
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

    // Only collection types carry per-position element types.
    if (!(receiverType instanceof RCollectionType)) {
      return null;
    }

    var calledMethodName = symbolicCall.getName();
    // Calls with any other argument count, such as `foo[0, 2]`, fall through to null.
    if (calledMethodName.equals("[]") && symbolicCall.getArguments().size() == 1) {
      var argumentExpression = ContainerUtil.getOnlyItem(symbolicCall.getArguments()).getExpression();
      // Only a literal integer index can be resolved here. A computed index returns null.
      if (!(argumentExpression instanceof IntegerValueSymbolicExpressionImpl)) {
        return null;
      }

      List<RType> elementTypes = ((RCollectionType)receiverType).getElementTypes();
      int index = ((IntegerValueSymbolicExpressionImpl)argumentExpression).getValue();
      // Negative indices, which count from the end in Ruby, are not mapped. For example, with
      // element types [Integer, String], `foo[1]` gives String, while `foo[2]` and `foo[-1]` give
      // null.
      if (0 <= index && index < elementTypes.size()) {
        var expression = provider.createSymbolicVariable();
        // The element type is recorded on the new variable through the component fetched at the
        // start of the method.
        typeInferenceComponent.updateSymbolicExpressionType(expression, elementTypes.get(index));
        return expression;
      }

      return null;
    }

    return null;
  }
}
