/*
 * The SymbolicProviderInstance supplies the copy, join, initial context, per-instruction step fun
 * and method context that the walk uses. performSymbolicExecution computes the visiting order,
 * then fills myOutContexts instruction by instruction. getResult wraps that same map, so a result
 * taken early sees entries added later.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.graph.Graph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SymbolicProviderInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtilCore;

/**
 * Walks the instruction graph once in reverse post-order from its entry: each instruction starts from the join of the
 * contexts its already visited predecessors left (loop back edges are not followed), or from the initial context at
 * the entry, and runs the instance on it.
 */
public class SymbolicExecutionEngineImpl implements SymbolicExecutionEngine {
  private final Graph<Instruction> myGraph;
  private final SymbolicProviderInstance<SymbolicExecutionContext> myInstance;
  private final Map<Instruction, SymbolicExecutionContext> myOutContexts = new HashMap<>();

  public SymbolicExecutionEngineImpl(@NotNull Graph<Instruction> graph,
                                     @NotNull SymbolicProviderInstance<SymbolicExecutionContext> instance) {
    myGraph = graph;
    myInstance = instance;
  }

  @Override
  public void performSymbolicExecution() {
    for (Instruction instruction : getOrder()) {
      // Throws when the progress is canceled, leaving contexts only for the instructions already
      // visited.
      ProgressManager.checkCanceled();
      SymbolicExecutionContext context = null;
      for (Iterator<Instruction> it = myGraph.getIn(instruction); it.hasNext(); ) {
        SymbolicExecutionContext in = myOutContexts.get(it.next());
        // A predecessor later in the order, such as the source of a loop back edge, has no context
        // yet and is skipped.
        if (in == null) continue;
        // The first context found is copied rather than used directly, since fun works on this
        // context and it is then stored as this instruction's own.
        context = context == null ? myInstance.copy(in) : myInstance.join(context, in, myInstance.getMethodContext());
      }
      // Only the entry, or a node none of whose predecessors was visited earlier, starts from a
      // fresh initial context.
      if (context == null) context = myInstance.initialContext();
      myInstance.fun(context, myInstance.getMethodContext(), instruction);
      myOutContexts.put(instruction, context);
    }
  }

  @Override
  public SymbolicExecutionResult getResult() {
    return new SymbolicExecutionResultImpl(myInstance.getMethodContext(), myOutContexts);
  }

  /** Reverse post-order of a depth-first walk from the entry, then from the nodes it did not reach. */
  private @NotNull List<Instruction> getOrder() {
    List<Instruction> postOrder = new ArrayList<>();
    Set<Instruction> seen = new HashSet<>();
    List<Instruction> starts = new ArrayList<>();
    // Starting from the entry orders it and all it reaches first; every node is then tried as a
    // start so parts the entry cannot reach are still visited, with the seen set skipping those
    // already done.
    Instruction entry = InstructionGraphUtilCore.getEntry(myGraph);
    if (entry != null) starts.add(entry);
    starts.addAll(myGraph.getNodes());
    for (Instruction start : starts) {
      if (!seen.add(start)) continue;
      Deque<Instruction> stack = new ArrayDeque<>();
      Deque<Iterator<Instruction>> successors = new ArrayDeque<>();
      stack.push(start);
      successors.push(myGraph.getOut(start));
      while (!stack.isEmpty()) {
        Iterator<Instruction> it = successors.peek();
        if (it.hasNext()) {
          Instruction next = it.next();
          if (seen.add(next)) {
            stack.push(next);
            successors.push(myGraph.getOut(next));
          }
        }
        else {
          postOrder.add(stack.pop());
          successors.pop();
        }
      }
    }
    // E.g. edges A→B, A→C, B→D, C→D give post-order D, B, C, A, reversed to A, C, B, D, so D comes
    // after both of its predecessors.
    Collections.reverse(postOrder);
    return postOrder;
  }
}
