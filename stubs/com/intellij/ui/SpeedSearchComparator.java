// Stand-in for the host platform: tells whether typed text matches an item's text (case-insensitively, from the
// beginning or anywhere).
package com.intellij.ui;

public class SpeedSearchComparator {
  private final boolean shouldMatchFromTheBeginning;

  public SpeedSearchComparator(boolean shouldMatchFromTheBeginning) {
    this.shouldMatchFromTheBeginning = shouldMatchFromTheBeginning;
  }

  /**
   * Gives a boolean here; the platform's version gives the matched ranges, or null.
   */
  public boolean matchingFragments(String pattern, String text) {
    if (pattern == null || text == null) return false;
    String p = pattern.toLowerCase();
    String t = text.toLowerCase();
    return shouldMatchFromTheBeginning ? t.startsWith(p) : t.contains(p);
  }
}
