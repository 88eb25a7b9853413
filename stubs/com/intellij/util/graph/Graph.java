// Stand-in for the host platform: a directed graph given by its nodes and the edges into and out of each.
package com.intellij.util.graph;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Iterator;

public interface Graph<Node> {
  @NotNull
  Collection<Node> getNodes();

  @NotNull
  Iterator<Node> getIn(Node n);

  @NotNull
  Iterator<Node> getOut(Node n);
}
