// Stand-in for the host platform: algorithms on graphs (strongly connected components).
package com.intellij.util.graph;

import com.intellij.util.Chunk;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GraphAlgorithms {
  private static final GraphAlgorithms INSTANCE = new GraphAlgorithms();

  public static GraphAlgorithms getInstance() {
    return INSTANCE;
  }

  /**
   * The graph of the strongly connected components: each node a chunk of nodes that reach each other, an edge where a
   * node of one chunk has an edge to a node of another.
   */
  @NotNull
  public <Node> Graph<Chunk<Node>> computeSCCGraph(@NotNull Graph<Node> graph) {
    List<Chunk<Node>> chunks = new Tarjan<>(graph).run();
    Map<Node, Chunk<Node>> chunkOf = new HashMap<>();
    for (Chunk<Node> chunk : chunks) {
      for (Node node : chunk.getNodes()) chunkOf.put(node, chunk);
    }
    Map<Chunk<Node>, Set<Chunk<Node>>> out = new HashMap<>();
    Map<Chunk<Node>, Set<Chunk<Node>>> in = new HashMap<>();
    for (Chunk<Node> chunk : chunks) {
      out.put(chunk, new LinkedHashSet<>());
      in.put(chunk, new LinkedHashSet<>());
    }
    for (Chunk<Node> chunk : chunks) {
      for (Node node : chunk.getNodes()) {
        graph.getOut(node).forEachRemaining(next -> {
          Chunk<Node> target = chunkOf.get(next);
          if (target != null && target != chunk) {
            out.get(chunk).add(target);
            in.get(target).add(chunk);
          }
        });
      }
    }
    return new Graph<>() {
      @Override
      public @NotNull Collection<Chunk<Node>> getNodes() {
        return chunks;
      }

      @Override
      public @NotNull Iterator<Chunk<Node>> getIn(Chunk<Node> n) {
        return in.getOrDefault(n, Set.of()).iterator();
      }

      @Override
      public @NotNull Iterator<Chunk<Node>> getOut(Chunk<Node> n) {
        return out.getOrDefault(n, Set.of()).iterator();
      }
    };
  }

  /** Tarjan's algorithm, without recursion. */
  private static final class Tarjan<Node> {
    private final Graph<Node> myGraph;
    private final Map<Node, Integer> myIndex = new HashMap<>();
    private final Map<Node, Integer> myLow = new HashMap<>();
    private final Deque<Node> myStack = new ArrayDeque<>();
    private final Set<Node> myOnStack = new java.util.HashSet<>();
    private final List<Chunk<Node>> myResult = new ArrayList<>();

    Tarjan(Graph<Node> graph) {
      myGraph = graph;
    }

    List<Chunk<Node>> run() {
      for (Node node : myGraph.getNodes()) {
        if (!myIndex.containsKey(node)) visit(node);
      }
      return myResult;
    }

    private void visit(Node root) {
      Deque<Object[]> work = new ArrayDeque<>();
      enter(root);
      work.push(new Object[]{root, myGraph.getOut(root)});
      while (!work.isEmpty()) {
        Object[] frame = work.peek();
        @SuppressWarnings("unchecked") Node node = (Node)frame[0];
        @SuppressWarnings("unchecked") Iterator<Node> successors = (Iterator<Node>)frame[1];
        if (successors.hasNext()) {
          Node next = successors.next();
          if (!myIndex.containsKey(next)) {
            enter(next);
            work.push(new Object[]{next, myGraph.getOut(next)});
          }
          else if (myOnStack.contains(next)) {
            myLow.put(node, Math.min(myLow.get(node), myIndex.get(next)));
          }
          continue;
        }
        work.pop();
        if (!work.isEmpty()) {
          @SuppressWarnings("unchecked") Node parent = (Node)work.peek()[0];
          myLow.put(parent, Math.min(myLow.get(parent), myLow.get(node)));
        }
        if (myLow.get(node).equals(myIndex.get(node))) {
          Set<Node> component = new LinkedHashSet<>();
          Node member;
          do {
            member = myStack.pop();
            myOnStack.remove(member);
            component.add(member);
          }
          while (member != node);
          myResult.add(new Chunk<Node>(component));
        }
      }
    }

    private void enter(Node node) {
      myIndex.put(node, myIndex.size());
      myLow.put(node, myIndex.get(node));
      myStack.push(node);
      myOnStack.add(node);
    }
  }
}
