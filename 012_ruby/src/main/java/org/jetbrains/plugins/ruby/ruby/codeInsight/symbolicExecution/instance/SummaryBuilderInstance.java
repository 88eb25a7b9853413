/*
 * Builds a summary of a Ruby method or block by running symbolic execution over its control-flow
 * graph and then reading off the return value, the argument expressions and the yield calls. The
 * constructor builds the graph once with RControlFlowUtil.getGraphWithoutRBlockCall.
 * performAnalysis runs the engine over that graph with this instance as the per-instruction
 * callback. The result it returns is what computeSummary expects, since out-contexts are looked up
 * by nodes of the same graph. While the engine runs, fun stores expressions made by
 * SummaryTypeInferenceVisitor in the shared expression provider, and the size limits come from
 * registry keys.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.SmartList;
import com.intellij.util.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicContextComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionEngine;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionEngineImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionResultImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProviderImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.StringValueAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class SummaryBuilderInstance extends SymbolicContextInstance
{
    /**
     * Default node limit used when the registry key for the summary graph size is not set.
     */
    private static final int GRAPH_TOO_BIG = 5000;
    /**
     * The method or block being summarized; it supplies both the control flow and the argument
     * list.
     */
    private final @NotNull ControlFlowHolder myScope;
    /**
     * Built once and shared by performAnalysis and computeSummary, so the instruction keys of the
     * result's out-context map match the nodes iterated here.
     */
    private final @NotNull Graph<Instruction> myGraph;

    public SummaryBuilderInstance(@NotNull ControlFlowHolder scope)
    {
        super(new SymbolicExpressionProviderImpl(scope, scope.getProject()));
        myScope = scope;
        myGraph = RControlFlowUtil.getGraphWithoutRBlockCall(myScope.getControlFlow());
    }

    /**
     * Collects three parts from a finished analysis: the merged return expression, which may be
     * null; one entry-point expression per declared argument, in declaration order; and one call
     * per yield node in the graph, each read from that node's out-context.
     */
    public @NotNull Summary computeSummary(@NotNull SymbolicExecutionResult result)
    {
        SymbolicExpression returnValue = analyzeReturnInstructions(result);
        List<RArgument> argumentsList = getArguments(myScope);
        // With no arguments the shared empty list is used, and the loop below never adds to it.
        List<SymbolicExpression> argumentsExpressions = argumentsList.isEmpty() ? Collections.emptyList() : new ArrayList<>(argumentsList.size());
        for (RArgument argument : argumentsList)
        {
            argumentsExpressions.add(mySymbolicExpressionProvider.readAtEntryPoint(argument.getName()));
        }
        // Yield expressions are resolved through the result's method context, not through
        // mySymbolicExpressionProvider.
        SymbolicExpressionProvider provider = result.getMethodContext();
        List<SymbolicCall> yields = new SmartList<>();
        for (Instruction graphNode : myGraph.getNodes())
        {
            if (graphNode.getElement() instanceof RYieldStatement yieldStatement)
            {
                //noinspection CastToConcreteClass
                yields.add((SymbolicCall)provider.getSymbolicExpression(yieldStatement, result.getInstruction2OutContext().get(graphNode)));
            }
        }
        return new SummaryImpl(returnValue, argumentsExpressions, yields);
    }

    /**
     * Returns null only when checkGraphSize is true and the graph exceeds the configured limit, so
     * a false argument never yields null. A graph that InstructionGraphUtil judges too big always
     * gets an empty result, whatever the flag. Example: with the default limit of 5000, a graph of
     * 6000 nodes that is not judged too big gives null when checking and a full analysis when not.
     */
    @Contract("false -> !null")
    public @Nullable SymbolicExecutionResult performAnalysis(boolean checkGraphSize)
    {
        if (InstructionGraphUtil.isTooBig(myGraph))
        {
            return SymbolicExecutionResultImpl.empty(getMethodContext());
        }
        if (checkGraphSize && isGraphTooBig(myGraph))
        {
            return null;
        }
        SymbolicExecutionEngine engine = new SymbolicExecutionEngineImpl(myGraph, this);
        // The result object is fetched before performSymbolicExecution and returned afterwards
        // without being fetched again.
        SymbolicExecutionResult result = engine.getResult();
        engine.performSymbolicExecution();
        return result;
    }

    /**
     * Engine callback for each instruction. The superclass handles the instruction first, then
     * instructions without an element are skipped; the cast assumes every element is an
     * RPsiElement.
     */
    @Override
    public void fun(
            @NotNull SymbolicExecutionContext context,
            @NotNull SymbolicExpressionProvider methodContext,
            @NotNull Instruction instruction)
    {
        super.fun(context, methodContext, instruction);
        RPsiElement element = (RPsiElement)instruction.getElement();
        if (element == null) return;
        processInstruction(context, instruction, element);
    }

    /**
     * This instance adds no extra context components.
     */
    @Override
    protected @NotNull List<SymbolicContextComponent> createComponents()
    {
        return Collections.emptyList();
    }

    /**
     * Skips RPseudoConstant elements. For the rest, an expression is stored only when the visitor
     * produces one, so elements the visitor does not handle keep whatever the provider already
     * holds.
     */
    private void processInstruction(
            @NotNull SymbolicExecutionContext context,
            @NotNull Instruction instruction,
            @NotNull RPsiElement element)
    {
        if (element instanceof RPseudoConstant) return;
        SymbolicExpression symbolicExpression = SummaryTypeInferenceVisitor.createSymbolicExpressionByPsiElement(element, mySymbolicExpressionProvider, context);
        if (symbolicExpression != null)
        {
            mySymbolicExpressionProvider.setSymbolicExpression(element, symbolicExpression);
        }
    }

    /**
     * Gathers one variant per exit instruction that has an out-context and merges them. An
     * explicit return adds its value only when it has exactly one, so bare and multi-value returns
     * add nothing. Any other exit adds the expression of its own element. Returns null when no
     * variant remains.
     */
    private @Nullable SymbolicExpression analyzeReturnInstructions(@NotNull SymbolicExecutionResult result)
    {
        List<SymbolicExpression> variants = new ArrayList<>();
        Collection<Instruction> returns = RControlFlowUtil.findExitInstructions(myScope.getControlFlow());
        for (Instruction instruction : returns)
        {
            SymbolicExecutionContext context = result.getInstruction2OutContext().get(instruction);
            // An exit with no out-context was never reached during execution, so it contributes no
            // value.
            if (context == null) continue;
            if (instruction.getElement() instanceof RReturnStatement returnStatement)
            {
                List<RPsiElement> values = returnStatement.getReturnValues();
                if (values.size() == 1)
                {
                    RPsiElement element = values.get(0);
                    SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);
                    annotateReturnInstruction(expression, element);
                    variants.add(expression);
                }
            }
            else if (instruction.getElement() instanceof RPsiElement element)
            {
                SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);
                annotateReturnInstruction(expression, element);
                variants.add(expression);
            }
        }
        if (variants.isEmpty()) return null;
        // Creating the merged expression through the provider gives it an id.
        return mySymbolicExpressionProvider.createExpression(id -> MergedSymbolicExpressionImpl.fromList(id, variants));
    }

    /**
     * Attaches the literal text when the element evaluates to a string or symbol no longer than
     * the registry limit. Example: return "ok" attaches "ok", while a 2001-character string under
     * the default limit of 2000 attaches nothing.
     */
    private static void annotateReturnInstruction(@NotNull SymbolicExpression expression, @NotNull RPsiElement element)
    {
        String content = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
        if (content != null && content.length() <= getRubyIndexStringLimit())
        {
            expression.setAttributeValue(StringValueAttribute.INSTANCE, content);
        }
    }

    /**
     * Block parameters for a code block, method parameters for a method, and an empty list for any
     * other scope or a missing argument list.
     */
    private static @NotNull List<RArgument> getArguments(ControlFlowHolder scope)
    {
        RArgumentList argumentList = null;
        if (scope instanceof RCodeBlock)
        {
            argumentList = ((RCodeBlock)scope).getBlockArguments();
        }
        else if (scope instanceof RMethodBase)
        {
            argumentList = ((RMethodBase)scope).getArgumentList();
        }
        return argumentList != null ? argumentList.getArguments() : Collections.emptyList();
    }

    /**
     * The node-count test is strict: with the default of 5000, 5000 nodes pass and 5001 nodes are
     * too big.
     */
    private static boolean isGraphTooBig(@NotNull Graph<Instruction> graph)
    {
        return InstructionGraphUtil.isTooBig(graph) || graph.getNodes().size() > getMaxSummaryGraphCfgSize();
    }

    /**
     * Registry values are read on every call, so a change to a key applies to later analyses.
     */
    public static int getRubyIndexStringLimit()
    {
        return Registry.intValue("ruby.index.string.limit", 2000);
    }

    public static int getMaxSummaryGraphCfgSize()
    {
        return Registry.intValue("ruby.summary.max.control.flow.size", GRAPH_TOO_BIG);
    }
}
