/*
 * Records, for each PSI expression, a three-valued answer to whether it can be nil. Lookups return
 * null for expressions never recorded, and a put returns the answer it replaced.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NilAnalysisResult {
  /**
   * Shared result backed by an immutable empty map: every lookup returns null, and a put on it
   * throws UnsupportedOperationException.
   */
  public static final NilAnalysisResult EMPTY = new NilAnalysisResult(Collections.emptyMap());
  private final Map<PsiElement, ThreeState> myExpressionToCanBeNil;
  
  public NilAnalysisResult() {
    // Backed by a ConcurrentHashMap, so null expressions and null answers are rejected.
    this(new ConcurrentHashMap<>());
  }
  
  private NilAnalysisResult(@NotNull Map<PsiElement, ThreeState> expressionToCanBeNil) {
    myExpressionToCanBeNil = expressionToCanBeNil;
  }

  @Nullable
  public ThreeState getCanBeNil(@NotNull PsiElement expression) {
    return myExpressionToCanBeNil.get(expression);
  }

  @Nullable
  public ThreeState putCanBeNil(@NotNull PsiElement expression, @NotNull ThreeState canBeNil) {
    return myExpressionToCanBeNil.put(expression, canBeNil);
  }
}
