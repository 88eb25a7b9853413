// Stand-in for the debugger protocol client (debug-commons): where and why a thread stopped.
package org.rubyforge.debugcommons.model;

public class SuspensionPoint {
  private final String file;
  private final int line;
  private final RubySuspensionLocation location;
  private final String conditionException;

  public SuspensionPoint(String file, int line, RubySuspensionLocation location, String conditionException) {
    this.file = file;
    this.line = line;
    this.location = location;
    this.conditionException = conditionException;
  }

  public String getFile() {
    return file;
  }

  public int getLine() {
    return line;
  }

  public RubySuspensionLocation getLocation() {
    return location;
  }

  /** The error raised while evaluating the breakpoint's condition, or null. */
  public String getConditionException() {
    return conditionException;
  }
}
