/*
 * Combines block parameter and return data taken from annotations with data from inference, and
 * finds a method's annotation data through its symbol or its PSI element. Each source arrives as a
 * lazy computable, so annotation data is computed first and inference runs only when the
 * annotations do not already give a full answer. Where both sources are partial, annotations win
 * slot by slot and inference fills the gaps.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class InferenceAndAnnotationsMerger {
  private InferenceAndAnnotationsMerger() {
  }

  @NotNull
  public static List<SymbolicExpression> mergeBlockParameterData(
    @NotNull List<ArgumentInfo> blockParameterinfos,
    @NotNull Computable<List<SymbolicExpression>> annotationsComputable,
    @NotNull Computable<List<SymbolicExpression>> inferenceComputable
  ) {
    // Annotations are computed first. When they cover every block parameter, the inference
    // computable is never invoked.
    var annotatedParameters = annotationsComputable.compute();
    if (annotatedParameters.size() == blockParameterinfos.size()) {
      return annotatedParameters;
    }

    var inferredParameters = inferenceComputable.compute();
    // The inferred list is returned whole only when there are no annotations at all and it has
    // exactly one entry per parameter.
    if (annotatedParameters.isEmpty() && inferredParameters.size() == blockParameterinfos.size()) {
      return inferredParameters;
    }

    // The result has exactly one slot per block parameter. Each slot takes the annotated value at
    // that index, or else the inferred one, or else null. For example, with 3 parameters,
    // annotations [A] and inference [X, Y], the result is [A, Y, null]. Entries beyond the
    // parameter count in either list are ignored.
    var combinedParameters = new ArrayList<SymbolicExpression>(blockParameterinfos.size());
    for (int i = 0; i < blockParameterinfos.size(); i++) {
      var annotatedParameter = ContainerUtil.getOrElse(annotatedParameters, i, null);
      var inferredParameter = ContainerUtil.getOrElse(inferredParameters, i, null);
      combinedParameters.add(ObjectUtils.coalesce(annotatedParameter, inferredParameter));
    }

    return combinedParameters;
  }

  @Nullable
  public static SymbolicExpression mergeBlockReturnData(
    @NotNull NullableComputable<SymbolicExpression> annotationsComputable,
    @NotNull NullableComputable<SymbolicExpression> inferenceComputable
  ) {
    // A non-null annotated return expression wins, and inference is skipped. Otherwise the
    // inferred value is returned, which may itself be null.
    var annotatedExpression = annotationsComputable.compute();
    if (annotatedExpression != null) {
      return annotatedExpression;
    }

    return inferenceComputable.compute();
  }

  @Nullable
  public static MethodAnnotationData getAnnotationDataFromSymbolIfPossible(@Nullable Symbol symbol, @Nullable PsiElement method) {
    // The symbol is checked first. The PSI element is consulted only when the symbol is not an
    // RMethodSymbol, and null is returned when neither matches.
    if (symbol instanceof RMethodSymbol rMethodSymbol) {
      return rMethodSymbol.getAnnotationData();
    }
    else if (method instanceof RMethod rMethod) {
      return rMethod.getAnnotationData();
    }
    else {
      return null;
    }
  }

  @Nullable
  public static MethodAnnotationData getAnnotationDataFromSymbolIfPossible(@Nullable RElementWithFQN method) {
    // The symbol is resolved from the element as its container. The element itself is then passed
    // on as the PSI fallback for when that symbol is not a method symbol.
    var symbol = SymbolUtil.getSymbolByContainer(method);
    return getAnnotationDataFromSymbolIfPossible(symbol, method);
  }
}
