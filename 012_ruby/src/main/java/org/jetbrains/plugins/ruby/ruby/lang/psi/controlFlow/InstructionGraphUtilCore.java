package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.util.graph.Graph;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Graphs of instructions: the marker of a graph too big to analyse, and a graph's entry.
 */
public final class InstructionGraphUtilCore {
  /** Stands for a graph with more instructions than are analysed; it has no nodes. */
  public static final Graph<Instruction> TOO_BIG_GRAPH = new Graph<>() {
    @Override
    public @NotNull Collection<Instruction> getNodes() {
      // Having no nodes, getEntry returns null for this graph.
      return List.of();
    }

    @Override
    public @NotNull Iterator<Instruction> getIn(Instruction n) {
      return Collections.emptyIterator();
    }

    @Override
    public @NotNull Iterator<Instruction> getOut(Instruction n) {
      return Collections.emptyIterator();
    }
  };

  private InstructionGraphUtilCore() {
  }

  /** The first node no edge leads into; the first node when every node has one; null for an empty graph. */
  public static Instruction getEntry(@NotNull Graph<Instruction> graph) {
    Instruction first = null;
    for (Instruction node : graph.getNodes()) {
      if (first == null) first = node;
      // The first node without incoming edges is returned at once. The first node stands in only
      // when every node has one, as in a cycle.
      if (!graph.getIn(node).hasNext()) return node;
    }
    return first;
  }
}
