// Stand-in for the host platform: named offsets of a completion (identifier end, ...).
package com.intellij.codeInsight.completion;

import java.util.HashMap;
import java.util.Map;

public class OffsetMap {
  private final Map<OffsetKey, Integer> myMap = new HashMap<>();

  /** The offset kept under the key, or -1. */
  public int getOffset(OffsetKey key) {
    return myMap.getOrDefault(key, -1);
  }

  /**
   * Kept as a plain number here; IntelliJ's map follows later document edits.
   */
  public void addOffset(OffsetKey key, int offset) {
    myMap.put(key, offset);
  }
}
