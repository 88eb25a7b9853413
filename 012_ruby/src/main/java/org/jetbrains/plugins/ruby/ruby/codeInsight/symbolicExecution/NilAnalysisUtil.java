/*
 * Combines three-valued can-be-nil answers from different paths, substitutes a fresh symbolic
 * variable for an element whose value is the nil expression, checks whether a class found by name
 * declares a method, and reads the stored answer for an element. That answer comes from the nil
 * analysis result attached to the type inference result of a control flow holder.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class NilAnalysisUtil {
  private NilAnalysisUtil() {
  }
  
  /**
   * Any value other than the provider's nil expression is returned as is; the comparison is by
   * reference. An element with no name yields null. Otherwise a new variable replaces nil both for
   * the element and for its local.
   */
  @Nullable
  public static SymbolicExpression assignNewSymbolicExpressionIfNil(@NotNull SymbolicExpressionProvider provider, 
                                                                    @NotNull SymbolicExecutionContext context, 
                                                                    @NotNull RPsiElement element, 
                                                                    @Nullable SymbolicExpression prevExpression) {
    if (prevExpression != provider.getNilSymbolicExpression()) {
      return prevExpression;
    }
    String name = element.getName();
    if (name == null) return null;
    SymbolicExpression expression = provider.createSymbolicVariable();
    // Writes only when the name is already readable, so no new local is created for an element
    // that was never assigned.
    if (context.getLocalMemory().tryReadLocalValue(name) != null) {
      context.getLocalMemory().writeLocalValue(name, expression);
    }
    provider.setSymbolicExpression(element, expression);
    return expression;
  }

  /**
   * Union of two paths: YES wins, and NO needs both to be NO; null counts as unknown. For example
   * (NO, null) gives UNSURE and (UNSURE, YES) gives YES.
   */
  @NotNull
  public static ThreeState mergeCanBeNil(@Nullable ThreeState first, @Nullable ThreeState second) {
    if (first == ThreeState.YES || second == ThreeState.YES) return ThreeState.YES;
    if (first == ThreeState.NO && second == ThreeState.NO) return ThreeState.NO;
    return ThreeState.UNSURE;
  }

  /**
   * Dual of the merge: NO wins, and YES needs both to be YES. For example (NO, YES) gives NO and
   * (YES, UNSURE) gives UNSURE.
   */
  @NotNull
  public static ThreeState intersectCanBeNil(@Nullable ThreeState first, @Nullable ThreeState second) {
    if (first == ThreeState.YES && second == ThreeState.YES) return ThreeState.YES;
    if (first == ThreeState.NO || second == ThreeState.NO) return ThreeState.NO;
    return ThreeState.UNSURE;
  }

  public static boolean isClassMethod(@NotNull Project project, @NotNull String className, @Nullable String method) {
    Symbol context = SymbolUtil.findConstantByFQN(project, FQN.of(className), null);
    // A class name that resolves to no constant cannot have the method.
    if (context == null) return false;
    return SymbolUtil.lookupMethod(context, FQN.ofNullable(method), Types.METHODS_LIKE, null) != null;
  }
  
  @NotNull
  public static ThreeState getCanBeNil(@NotNull RPsiElement element, @NotNull ControlFlowHolder holder) {
    Project project = element.getProject();
    TypeInferenceContext context = TypeInferenceContext.getInstance(project);
    TypeInferenceResult typeInferenceResult = context.getTypeInferenceResult(holder, element);
    NilAnalysisResult nilAnalysisResult = typeInferenceResult.getConnectedNilAnalysisResult();
    ThreeState value = nilAnalysisResult.getCanBeNil(element);
    // An element with no recorded answer becomes UNSURE, so callers never get null.
    return value != null ? value : ThreeState.UNSURE;
  }
}
