/*
 * Infers constant string values of Ruby expressions. Literals are read directly; anything else
 * goes through symbolic execution of the enclosing control flow holder's instruction graph. A
 * recording component stores each string it finds per PSI element in a concurrent map. The whole
 * result is cached on the holder, built once and analysed once, and lookups then read the map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.graph.Graph;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SymbolicContextInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class ConstantStringInferenceResultImpl implements ConstantStringInferenceResult {


  @NotNull
  private final Map<PsiElement, StringValue> myExpressionToString;
  /**
   * Null when the graph was too big, or once analysis has run.
   */
  private SymbolicExecutionEngine myEngine;

  public ConstantStringInferenceResultImpl(@NotNull final ControlFlowHolder holder) {
    myExpressionToString = new ConcurrentHashMap<>();
    final Graph<Instruction> graph = InstructionGraphUtil.getInstructionGraph(holder);
    // The engine stays null for an oversized graph, so analysis does nothing and every lookup
    // yields the invalid value.
    if (InstructionGraphUtil.isTooBig(graph)) {
      return;
    }
    // After each instruction, this reads the string form of its element's symbolic expression from
    // the inference component and stores it when it is known.
    final AbstractStatelessComponent addResultsComponent = new AbstractStatelessComponent() {
      @Override
      public void fun(@NotNull SymbolicExecutionContext context,
                      @NotNull SymbolicExpressionProvider symbolicExpressionProvider,
                      @NotNull Instruction instruction) {
        final PsiElement element = instruction.getElement();
        if (element instanceof RPsiElement) {
          final SymbolicExpression expression = symbolicExpressionProvider.getSymbolicExpression((RPsiElement)element, context);
          final ConstantStringInferenceComponent component = context.getComponent(ConstantStringInferenceComponent.class);
          final StringValue stringExpression = component.getStringRepresentation(expression);
          // Null means no constant string could be derived, and it is not stored.
          if (stringExpression != null) {
            myExpressionToString.put(element, stringExpression);
          }
        }
      }
    };
    myEngine = new SymbolicExecutionEngineImpl(graph, new SymbolicContextInstance(new SymbolicExpressionProviderImpl(holder,
                                                                                                    holder.getProject())) {
      @NotNull
      @Override
      protected List<SymbolicContextComponent> createComponents() {
        // The component list pairs the inference component with the recorder that copies its
        // results into the map.
        return Arrays.asList(new ConstantStringInferenceComponent(mySymbolicExpressionProvider), addResultsComponent);
      }

      @Override
      public void fun(SymbolicExecutionContext context,
                      SymbolicExpressionProvider methodContext,
                      final Instruction instruction) {
        // The base handling of the instruction runs first, then the context's components process
        // it.
        super.fun(context, methodContext, instruction);

        context.fun(instruction, mySymbolicExpressionProvider);
      }
    });
  }

  @NotNull
  @Override
  public StringValue getPossibleStringRepresentation(@NotNull PsiElement expression) {
    StringValue stringExpression = myExpressionToString.get(expression);
    // Missing entries become the invalid value, so callers never get null.
    return stringExpression != null ? stringExpression : InvalidStringValue.INSTANCE;
  }

  @Override
  public void performAnalysis() {
    // Analysis runs at most once; clearing the engine makes later calls no-ops and releases the
    // engine.
    if (myEngine != null) {
      myEngine.performSymbolicExecution();
      myEngine = null;
    }
  }

  @NotNull
  public static StringValue getStringRepresentation(@Nullable PsiElement element) {
    // Only expressions and array-to-arguments nodes can have a string form.
    if (!(element instanceof RExpression) && !(element instanceof RArrayToArguments)) {
      return InvalidStringValue.INSTANCE;
    }

    // A lambda is an expression but never a constant string.
    if (element instanceof RLambda) {
      return InvalidStringValue.INSTANCE;
    }
    // A symbol whose content is not a string literal is read from its value directly; a symbol
    // whose content is a string literal falls through to the later checks.
    if (element instanceof RSymbol && !(((RSymbol)element).getContent() instanceof RStringLiteral)) {
      return StringValueUtil.createConstantStringValue(((RSymbol)element).getValue());
    }
    else if (element instanceof RStringLiteral && !((RStringLiteral)element).hasExpressionSubstitutions()) {
      return StringValueUtil.createConstantStringValue(((RStringLiteral)element).getContentValue());
    }
    else if (element instanceof RPseudoConstant) {
      // The keywords true, false and nil yield their own text, for example nil gives "nil"; other
      // pseudo-constants fall through to inference.
      final PsiElement firstChild = element.getFirstChild();
      final IElementType firstChildType = PsiUtilCore.getElementType(firstChild);
      if (firstChildType == RubyTokenTypesCore.kTRUE || firstChildType == RubyTokenTypesCore.kFALSE || firstChildType == RubyTokenTypesCore.kNIL) {
        return StringValueUtil.createConstantStringValue(firstChild.getText());
      }
    }

    // Otherwise run the cached constant string inference over the enclosing control flow holder
    final ControlFlowHolder holder = PsiTreeUtil.getParentOfType(element, ControlFlowHolder.class);
    // An element outside any control flow holder cannot be inferred.
    if (holder == null) {
      return InvalidStringValue.INSTANCE;
    }

    // The result is cached per holder with the holder as its dependency, so every element in the
    // holder shares one analysis until the holder changes.
    final ConstantStringInferenceResult constantStringInferenceResult = CachedValuesManager.getCachedValue(holder, () -> new CachedValueProvider.Result<>(doInference(holder), holder) );
    return constantStringInferenceResult.getPossibleStringRepresentation(element);
  }

  /**
   * Builds the result and runs the analysis straight away, so the cached result is always
   * complete.
   */
  @NotNull
  private static ConstantStringInferenceResult doInference(ControlFlowHolder holder) {
    ConstantStringInferenceResult constantStringInferenceResult = new ConstantStringInferenceResultImpl(holder);
    constantStringInferenceResult.performAnalysis();
    return constantStringInferenceResult;
  }
}
