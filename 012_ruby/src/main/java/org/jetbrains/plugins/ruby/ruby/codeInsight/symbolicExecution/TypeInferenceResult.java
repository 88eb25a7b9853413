/*
 * Defines the type-inference result for one control-flow holder: types of elements and of the
 * return value, a linked nil-analysis result, and a completeness flag. createTypeInferenceResult
 * builds the holder's instruction graph and returns the shared EMPTY result when the graph is too
 * big to analyse, or else a full implementation over that graph.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.util.graph.Graph;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtil;

public interface TypeInferenceResult {
  /**
   * Fallback result: every element has the empty type, no element reports a type, analysis does
   * nothing, and it counts as complete.
   */
  TypeInferenceResult EMPTY = new TypeInferenceResult() {
    @NotNull
    @Override
    public RType getType(@NotNull RPsiElement expression) {
      return REmptyType.INSTANCE;
    }

    @NotNull
    @Override
    public RType getReturnType() {
      return REmptyType.INSTANCE;
    }

    @Override
    public void performAnalysis() {}

    @Override
    public @NotNull NilAnalysisResult getConnectedNilAnalysisResult() {
      return NilAnalysisResult.EMPTY;
    }

    @Override
    public boolean hasType(@NotNull PsiElement expression) {
      return false;
    }

    @Override
    public boolean isComplete() {
      return true;
    }
  };

  @NotNull
  RType getType(@NotNull RPsiElement expression);

  @NotNull
  RType getReturnType();

  void performAnalysis();

  @NotNull
  NilAnalysisResult getConnectedNilAnalysisResult();

  boolean hasType(@NotNull PsiElement expression);

  boolean isComplete();

  static @NotNull TypeInferenceResult createTypeInferenceResult(@NotNull ControlFlowHolder holder) {
    final Graph<Instruction> graph = InstructionGraphUtil.getInstructionGraph(holder);
    // The size check runs before any analysis object is created, so oversized holders cost only
    // the graph construction.
    if (TypeInferenceContext.isTooBigForTypeInference(graph))
      return EMPTY;
    return new TypeInferenceResultImpl(holder, graph);
  }
}
