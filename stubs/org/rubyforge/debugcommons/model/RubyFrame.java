// Stand-in for the debugger protocol client (debug-commons): a stack frame of a suspended Ruby thread.
package org.rubyforge.debugcommons.model;

public class RubyFrame {
  private final String file;
  private final int line;
  private final RubySuspensionLocation location;

  public RubyFrame(String file, int line, RubySuspensionLocation location) {
    this.file = file;
    this.line = line;
    this.location = location;
  }

  /** The path of the file, as the debugged process sees it. */
  public String getFile() {
    return file;
  }

  public int getLine() {
    return line;
  }

  /** Where in the line the frame stopped, when the debugger tells. */
  public RubySuspensionLocation getLocation() {
    return location;
  }

  @Override
  public String toString() {
    return file + ":" + line;
  }
}
