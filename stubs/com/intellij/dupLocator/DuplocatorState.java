// Stand-in for the host platform: the bounds a duplicates search runs with (smallest fragment, cost of a dropped node).
package com.intellij.dupLocator;

public interface DuplocatorState {
  int getLowerBound();

  int getDiscardCost();
}
