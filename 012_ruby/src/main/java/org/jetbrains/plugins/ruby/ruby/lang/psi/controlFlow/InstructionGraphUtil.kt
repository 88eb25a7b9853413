/*
 * Builds the instruction graph for a control flow holder, splicing in the enclosing holder's flow
 * for code blocks and expression code fragments. The property starts from the holder's graph
 * without block-call instructions and, for those two kinds, recursively takes the parent holder's
 * graph and passes both to concat. concat keeps only the parent instructions that reach a chosen
 * exit through forward edges and links that exit to the child's entry. A graph over the size limit
 * becomes the shared TOO_BIG_GRAPH object.
 */
@file:JvmName("InstructionGraphUtil")

package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow

import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ObjectUtils
import com.intellij.util.containers.Stack
import com.intellij.util.graph.DFSTBuilder
import com.intellij.util.graph.Graph
import org.jetbrains.plugins.ruby.ruby.RubyDataKeys
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock

val ControlFlowHolder.instructionGraph: Graph<Instruction>
  get() {
    val graphWOBlock = RControlFlowUtil.getGraphWithoutRBlockCall(controlFlow)
    // Checked before any recursion, so an oversized holder never pulls in its parents' graphs.
    if (graphWOBlock.isTooBig()) return InstructionGraphUtilCore.TOO_BIG_GRAPH

    return when (this) {
      is RCodeBlock -> {
        val parent = PsiTreeUtil.getParentOfType(this, ControlFlowHolder::class.java) ?: return graphWOBlock

        // The parent's flow is cut at the block call, or at the lambda call if there is no block
        // call; with neither, the block stands alone.
        val call = ObjectUtils.coalesce<RPossibleCall>(this.blockCall, this.lambdaCall) ?: return graphWOBlock

        concat(parent.instructionGraph, graphWOBlock, exitElement = call)
      }
      is RubyExpressionCodeFragment -> {
        val context = this.context ?: return graphWOBlock

        // Passing false lets the context itself serve as the parent holder.
        val parent = PsiTreeUtil.getParentOfType(context, ControlFlowHolder::class.java, false) ?: return graphWOBlock
        val expressions = PsiTreeUtil.findChildrenOfType(context, RExpression::class.java)
        // Without a stored offset, -1 falls in no range below, so the parent graph is joined at
        // its last node instead.
        val consoleContextOffset = context.getCopyableUserData(RubyDataKeys.RUBY_CONSOLE_CONTEXT_OFFSET_KEY) ?: -1
        // Picks the first expression starting at or after the offset; with offset 10 and
        // expressions starting at 4 and 12, the one at 12 is chosen.
        val exitElement = expressions.firstOrNull {
          consoleContextOffset in 0..it.textRange.startOffset
        }

        if (exitElement == null) concat(parent.instructionGraph, graphWOBlock)
        else concat(parent.instructionGraph, graphWOBlock, exitElement = exitElement)
      }
      else -> graphWOBlock
    }
  }


fun Graph<Instruction>.isTooBig(): Boolean {
  return this === InstructionGraphUtilCore.TOO_BIG_GRAPH || this.nodes.size > RControlFlowBuilder.getMaxCfgSize()
}

// Collects the nodes from which `start` is reachable, following only predecessors that come earlier in DFS order.
private fun collectBackWOBackEdges(graph: Graph<Instruction>, start: Instruction): Set<Instruction> {
  val marked = linkedSetOf(start)
  val stack = Stack<Instruction>().also { it.push(start) }

  // Predecessors ordered before n by a DFS from the graph's entry are followed; those ordered
  // after it, reached through back edges, are skipped.
  val comparator = DFSTBuilder(graph, InstructionGraphUtilCore.getEntry(graph)).comparator(true)
  while (!stack.empty()) {
    val n = stack.pop()

    graph.getIn(n).forEach { node ->
      val forwardEdge = comparator.compare(node, n) < 0
      if (forwardEdge) {
        // add returns false for a node already seen, so each node is pushed at most once.
        if (marked.add(node)) {
          stack.push(node)
        }
      }
    }
  }

  return marked
}

private fun concat(firstGraph: Graph<Instruction>, secondGraph: Graph<Instruction>): Graph<Instruction> {
  if (firstGraph.isTooBig() || secondGraph.isTooBig() ||
      firstGraph.nodes.size + secondGraph.nodes.size > RControlFlowBuilder.getMaxCfgSize()) {
    return InstructionGraphUtilCore.TOO_BIG_GRAPH
  }

  // The last node serves as the exit; an empty first graph leaves the second graph returned
  // unchanged.
  val firstExit = firstGraph.nodes.lastOrNull() ?: return secondGraph

  val backWOBackEdges = collectBackWOBackEdges(firstGraph, firstExit)
  val subGraph = SubGraph(firstGraph, backWOBackEdges)

  val secondEnter = InstructionGraphUtilCore.getEntry(secondGraph)
  return ConcatGraph(subGraph, secondGraph, from = firstExit, to = secondEnter)
}

private fun concat(
  firstGraph: Graph<Instruction>,
  secondGraph: Graph<Instruction>,
  exitElement: PsiElement
): Graph<Instruction> {
  if (firstGraph.isTooBig() || secondGraph.isTooBig() ||
      firstGraph.nodes.size + secondGraph.nodes.size > RControlFlowBuilder.getMaxCfgSize()) {
    return InstructionGraphUtilCore.TOO_BIG_GRAPH
  }

  // If no instruction belongs to exitElement, the parent flow is dropped and only the second graph
  // is returned.
  val firstExit = firstGraph.nodes.firstOrNull { it.element == exitElement } ?: return secondGraph

  val backWOBackEdges = collectBackWOBackEdges(firstGraph, firstExit)
  val subGraph = SubGraph(firstGraph, backWOBackEdges)

  val secondEnter = InstructionGraphUtilCore.getEntry(secondGraph)
  return ConcatGraph(subGraph, secondGraph, from = firstExit, to = secondEnter)
}
