package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.util.graph.Graph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks over the instructions of a Ruby control flow.
 */
public final class RControlFlowUtil {
  private RControlFlowUtil() {
  }

  /**
   * The flow as a graph without the instructions of block calls: an edge into one leads on to where it leads.
   */
  @NotNull
  public static Graph<Instruction> getGraphWithoutRBlockCall(@NotNull RControlFlow flow) {
    // Nodes are filtered once. Edges are recomputed on every getIn or getOut call.
    List<Instruction> nodes = new ArrayList<>();
    for (Instruction instruction : flow.getInstructions()) {
      if (!isBlockCall(instruction)) nodes.add(instruction);
    }
    return new Graph<>() {
      @Override
      public @NotNull Collection<Instruction> getNodes() {
        return nodes;
      }

      @Override
      public @NotNull java.util.Iterator<Instruction> getIn(Instruction n) {
        // Chains of block calls are followed back. For example, A -> call -> B gives B the
        // incoming edge from A.
        return skipBlockCalls(n.allPred(), true).iterator();
      }

      @Override
      public @NotNull java.util.Iterator<Instruction> getOut(Instruction n) {
        return skipBlockCalls(n.allSucc(), false).iterator();
      }
    };
  }

  private static boolean isBlockCall(@NotNull Instruction instruction) {
    // Decided by the element, so an instruction with no element is never a block call.
    return instruction.getElement() instanceof RBlockCall;
  }

  private static Set<Instruction> skipBlockCalls(@NotNull Collection<Instruction> instructions, boolean backwards) {
    Set<Instruction> result = new LinkedHashSet<>();
    // Seen guards against cycles among block calls. First-in-first-out order keeps the result
    // breadth-first.
    Set<Instruction> seen = new LinkedHashSet<>();
    List<Instruction> queue = new ArrayList<>(instructions);
    while (!queue.isEmpty()) {
      Instruction instruction = queue.remove(0);
      if (!seen.add(instruction)) continue;
      if (isBlockCall(instruction)) {
        queue.addAll(backwards ? instruction.allPred() : instruction.allSucc());
      }
      else {
        result.add(instruction);
      }
    }
    return result;
  }

  /** The instructions the flow may end with: those just before its exit (its last instruction). */
  @NotNull
  public static Collection<Instruction> findExitInstructions(@NotNull RControlFlow flow) {
    Instruction[] instructions = flow.getInstructions();
    // An empty flow gives no exits rather than an index error.
    if (instructions.length == 0) return List.of();
    // Relies on the last instruction being the exit, as the builder adds it last.
    return instructions[instructions.length - 1].allPred();
  }

  /** The elements the flow may end with. */
  @NotNull
  public static Collection<PsiElement> findExitPointsAndStatements(@NotNull RControlFlow flow) {
    List<PsiElement> result = new ArrayList<>();
    for (Instruction instruction : findExitInstructions(flow)) {
      PsiElement element = instruction.getElement();
      // Instructions without an element, such as the entry, are dropped.
      if (element != null) result.add(element);
    }
    return result;
  }

  /**
   * The instruction itself, or, when it only ends a compound statement or a block call, the instructions before it
   * that end their statements.
   */
  @NotNull
  public static Collection<Instruction> collectPredecessorsWithoutCompoundAndBlockStatements(@NotNull Instruction[] flow,
                                                                                             @NotNull Instruction instruction) {
    Set<Instruction> result = new LinkedHashSet<>();
    Set<Instruction> seen = new LinkedHashSet<>();
    List<Instruction> queue = new ArrayList<>(List.of(instruction));
    while (!queue.isEmpty()) {
      Instruction current = queue.remove(0);
      // Seen stops loops through compound statements or block calls.
      if (!seen.add(current)) continue;
      PsiElement element = current.getElement();
      // These only mark the end of their parts, so the walk looks through them. Anything else is
      // kept, including the starting instruction.
      if (element instanceof RCompoundStatement || element instanceof RBlockCall) {
        queue.addAll(current.allPred());
      }
      else {
        result.add(current);
      }
    }
    return result;
  }
}
