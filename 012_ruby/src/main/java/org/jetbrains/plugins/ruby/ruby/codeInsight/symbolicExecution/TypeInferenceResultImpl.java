/*
 * Computes types and nil-ness for the Ruby elements of one control-flow holder by running symbolic
 * execution over its instruction graph. The constructor builds an engine whose component list gets
 * one extra stateless component, which writes each visited element's inferred type and merged nil
 * state into shared maps. The constructor also records the elements of the exit's predecessors as
 * return points. Call performAnalysis once before reading results: it runs the engine, releases it
 * and raises the completion flag. The getters only read the shared maps, which are concurrent
 * collections.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.graph.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class TypeInferenceResultImpl implements TypeInferenceResult {
  private final @NotNull Map<RPsiElement, RType> myExpressionToType;
  private final @NotNull NilAnalysisResult myConnectedNilAnalysisResult;
  private final @NotNull List<RPsiElement> returnInstructions;
  /**
   * Set only after the engine has finished, so callers can tell partial results from final ones.
   */
  private final AtomicBoolean myIsComplete;
  /**
   * Nulled after the single run in performAnalysis.
   */
  private SymbolicExecutionEngine myEngine;

  public TypeInferenceResultImpl(@NotNull ControlFlowHolder holder, @NotNull Graph<Instruction> graph) {
    myExpressionToType = new ConcurrentHashMap<>();
    returnInstructions = Collections.synchronizedList(new ArrayList<>());
    myIsComplete = new AtomicBoolean(false);
    Symbol context = SymbolUtil.getScopeContextWithCaching(holder);
    final RFile file = RubyPsiUtil.getRFile(holder);
    // Prefers the cached scope context of the holder; falls back to the file's root symbol, and
    // then to the project's root symbol when the holder is not in a Ruby file.
    context = context != null ? context : file != null ? SymbolUtil.getRootSymbol(file) : SymbolUtil.getRootSymbol(holder.getProject());

    myConnectedNilAnalysisResult = new NilAnalysisResult();

    // Runs for each executed instruction and copies what the type and nil components know about
    // its element into this result's maps.
    final List<AbstractStatelessComponent> addResultsComponent = Collections.singletonList(new AbstractStatelessComponent() {
      @Override
      public void fun(@NotNull SymbolicExecutionContext context,
                      @NotNull SymbolicExpressionProvider symbolicExpressionProvider,
                      @NotNull Instruction instruction) {
        PsiElement element = instruction.getElement();

        if (element instanceof RPsiElement) {
          // The symbolic expression for the element is built in the current execution context, so
          // its type reflects the state on this path.
          SymbolicExpression expression = symbolicExpressionProvider.getSymbolicExpression((RPsiElement)element, context);
          final RType type = expression.getType(context.getComponent(TypeInferenceComponent.class));
          myExpressionToType.put((RPsiElement)element, type);

          ThreeState canBeNil = context.getComponent(NilAnalysisComponent.class).getCanBeNil(expression);
          // An element can be reached on several paths. The stored nil state is combined with the
          // one from this path; on the first visit the new value is used on both sides of the
          // merge.
          ThreeState value = ObjectUtils.coalesce(myConnectedNilAnalysisResult.getCanBeNil(element), canBeNil);
          value = NilAnalysisUtil.mergeCanBeNil(value, canBeNil);
          myConnectedNilAnalysisResult.putCanBeNil(element, value);
        }
      }
    });

    TypeInferenceInstance typeInferenceInstance = new TypeInferenceInstance(context, graph, holder) {
      @SuppressWarnings("unchecked")
      @Override
      @NotNull
      protected List<SymbolicContextComponent> createComponents() {
        // Keeps the default components and adds nil analysis, built on the same expression
        // provider, so the results component can look it up through context.getComponent.
        List<SymbolicContextComponent> list = ContainerUtil.concat(super.createComponents(),
                                                                   Collections.singletonList(new NilAnalysisComponent(mySymbolicExpressionProvider)),
                                                                   addResultsComponent);
        return list;
      }
    };

    myEngine = new SymbolicExecutionEngineImpl(graph, typeInferenceInstance);

    Instruction[] instructions = holder.getControlFlow().getInstructions();
    // The last instruction is treated as the exit node; an empty instruction array would throw
    // here.
    Instruction lastInstruction = instructions[instructions.length - 1];
    Iterator<Instruction> predecessors = lastInstruction.allPred().iterator();

    // Each predecessor of the exit whose element is a Ruby element counts as a return point; other
    // predecessors are skipped.
    while (predecessors.hasNext()) {
      Instruction pred = predecessors.next();

      PsiElement psiElement = pred.getElement();

      if (psiElement instanceof RPsiElement) {
        returnInstructions.add((RPsiElement)psiElement);
      }
    }
  }

  @Override
  public @NotNull RType getType(@NotNull RPsiElement expression) {
    RType type = myExpressionToType.get(expression);
    // Elements never reached by the execution map to the empty type instead of null.
    return type == null ? REmptyType.INSTANCE : type;
  }

  @Override
  public @NotNull RType getReturnType() {
    // The return type is the union of the types of all recorded return points, each read through
    // getType.
    final List<RType> list = ContainerUtil.map(returnInstructions, i -> getType(i));
    return RTypeUtil.union(list);
  }

  @Override
  public void performAnalysis() {
    myEngine.performSymbolicExecution();
    myEngine = null;
    myIsComplete.set(true);
  }

  @Override
  public @NotNull NilAnalysisResult getConnectedNilAnalysisResult() {
    return myConnectedNilAnalysisResult;
  }

  @Override
  public boolean hasType(@NotNull PsiElement expression) {
    // True only when both a type and a nil state were recorded; the results component writes both
    // for each Ruby element it visits.
    return myExpressionToType.containsKey(expression) && myConnectedNilAnalysisResult.getCanBeNil(expression) != null;
  }

  @Override
  public boolean isComplete() {
    return myIsComplete.get();
  }
}
