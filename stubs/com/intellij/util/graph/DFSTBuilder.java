// Stand-in for the host platform: orders the nodes of a graph by a depth-first walk from an entry node.
package com.intellij.util.graph;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DFSTBuilder<Node> {
  private final Map<Node, Integer> myOrder = new HashMap<>();

  public DFSTBuilder(@NotNull Graph<Node> graph, Node entry) {
    Deque<Node> stack = new ArrayDeque<>();
    if (entry != null) visit(graph, entry, stack);
    for (Node node : graph.getNodes()) {
      if (!myOrder.containsKey(node)) visit(graph, node, stack);
    }
  }

  private void visit(Graph<Node> graph, Node start, Deque<Node> stack) {
    stack.push(start);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      if (myOrder.containsKey(node)) continue;
      myOrder.put(node, myOrder.size());
      // pushed in reverse so that the first successor is visited first
      List<Node> next = new ArrayList<>();
      graph.getOut(node).forEachRemaining(next::add);
      for (int i = next.size() - 1; i >= 0; i--) {
        if (!myOrder.containsKey(next.get(i))) stack.push(next.get(i));
      }
    }
  }

  /** Compares nodes by the order the walk reached them (reversed when {@code natural} is false). */
  @NotNull
  public Comparator<Node> comparator(boolean natural) {
    Comparator<Node> comparator = Comparator.comparingInt(n -> myOrder.getOrDefault(n, Integer.MAX_VALUE));
    return natural ? comparator : comparator.reversed();
  }
}
