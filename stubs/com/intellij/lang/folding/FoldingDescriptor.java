// Stand-in for the host platform: one foldable region of a node, rebuilt when one of its dependencies changes.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.Set;

public class FoldingDescriptor {
  public static final FoldingDescriptor[] EMPTY_ARRAY = new FoldingDescriptor[0];

  private final ASTNode myNode;
  private final TextRange myRange;
  private final Object myGroup;
  private final Set<Object> myDependencies;
  private boolean myCanBeRemovedWhenCollapsed;

  /**
   * Any range is accepted here, with no check that it is non-empty, unlike the platform's
   * descriptor.
   */
  public FoldingDescriptor(ASTNode node, TextRange range, Object group, Set<Object> dependencies) {
    myNode = node;
    myRange = range;
    myGroup = group;
    myDependencies = dependencies;
  }

  public ASTNode getElement() {
    return myNode;
  }

  public TextRange getRange() {
    return myRange;
  }

  public Object getGroup() {
    return myGroup;
  }

  public Set<Object> getDependencies() {
    return myDependencies;
  }

  public boolean canBeRemovedWhenCollapsed() {
    return myCanBeRemovedWhenCollapsed;
  }

  public void setCanBeRemovedWhenCollapsed(boolean canBeRemovedWhenCollapsed) {
    myCanBeRemovedWhenCollapsed = canBeRemovedWhenCollapsed;
  }
}
