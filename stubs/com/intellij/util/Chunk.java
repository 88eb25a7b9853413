// Stand-in for the host platform: a group of graph nodes taken as one (a strongly connected component).
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Chunk<Node> {
  private final Set<Node> myNodes;

  public Chunk(@NotNull Node node) {
    this(Collections.singleton(node));
  }

  public Chunk(@NotNull Set<? extends Node> nodes) {
    myNodes = Collections.unmodifiableSet(new LinkedHashSet<>(nodes));
  }

  @NotNull
  public Set<Node> getNodes() {
    return myNodes;
  }

  public boolean containsNode(Node node) {
    return myNodes.contains(node);
  }

  @Override
  public String toString() {
    return myNodes.toString();
  }
}
