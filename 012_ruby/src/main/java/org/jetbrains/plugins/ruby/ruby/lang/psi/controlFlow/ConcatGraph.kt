package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow

import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.util.graph.Graph

// Joins two graphs by a single extra edge from `from` (in the first graph) to `to` (in the second graph).
internal class ConcatGraph(
  val firstGraph: Graph<Instruction>,
  val secondGraph: Graph<Instruction>,
  val from: Instruction,
  val to: Instruction
) : Graph<Instruction> {
  /**
   * Nodes found in both graphs are treated as part of the first graph.
   */
  val firstNodes = firstGraph.nodes.toSet()
  val secondNodes = secondGraph.nodes.toSet()
  val allNodes = firstNodes.union(secondNodes)

  override fun getNodes(): Collection<Instruction> {
    return allNodes
  }

  override fun getIn(n: Instruction): Iterator<Instruction> {
    // The joining edge replaces all other predecessors of `to`, so its own edges in the second
    // graph are not reported.
    return if (n == to) listOf(from).iterator()
    else if (firstNodes.contains(n)) firstGraph.getIn(n)
    else secondGraph.getIn(n)
  }

  override fun getOut(n: Instruction): Iterator<Instruction> {
    // Likewise `from` reports only the joining edge; any successors it had in the first graph are
    // dropped.
    return if (n == from) listOf(to).iterator()
    else if (firstNodes.contains(n)) firstGraph.getOut(n)
    else secondGraph.getOut(n)
  }
}
