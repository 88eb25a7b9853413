// Stand-in for the host platform: how serious a highlighted problem is, with its name and ordering value.
package com.intellij.lang.annotation;

/**
 * Severities are ordered by value alone, and this stub has no equals as the platform has, so two
 * with the same name and value are unequal here.
 */
public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10, "Information");
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200, "Weak warning");
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300, "Warning");
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400, "Error");

  public final String myName;
  public final int myVal;
  private final String displayName;

  public HighlightSeverity(String name, int value, String displayName) {
    myName = name;
    myVal = value;
    this.displayName = displayName;
  }

  public String getName() {
    return myName;
  }

  public String getDisplayCapitalizedName() {
    return displayName;
  }

  @Override
  public int compareTo(HighlightSeverity other) {
    return Integer.compare(myVal, other.myVal);
  }

  @Override
  public String toString() {
    return myName;
  }
}
