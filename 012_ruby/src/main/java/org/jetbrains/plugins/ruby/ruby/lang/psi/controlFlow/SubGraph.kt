/*
 * Restricts a graph to a node set; concat uses it to keep only the parent instructions that reach
 * the exit.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow

import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.util.graph.Graph

// View of the origin graph restricted to the given nodes.
internal class SubGraph(val origin: Graph<Instruction>,
                        private val nodes: Set<Instruction>) : Graph<Instruction> {
  override fun getNodes(): Collection<Instruction> {
    return nodes
  }

  /**
   * Edges to nodes outside the set are filtered lazily, each time the returned iterator is walked.
   */
  override fun getIn(n: Instruction): Iterator<Instruction> {
    return origin.getIn(n).asSequence().filter { nodes.contains(it) }.iterator()
  }

  override fun getOut(n: Instruction): Iterator<Instruction> {
    return origin.getOut(n).asSequence().filter { nodes.contains(it) }.iterator()
  }
}
