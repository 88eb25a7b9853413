// Stand-in for the host platform: a command line meant for a pseudo-terminal; no terminal library is
// here, so the process runs with plain pipes and the terminal settings are only kept.
package com.intellij.execution.configurations;

public class PtyCommandLine extends GeneralCommandLine {
  private boolean consoleMode = true;
  private int initialColumns = -1;

  public PtyCommandLine() {
  }

  public PtyCommandLine(GeneralCommandLine original) {
    super(original);
  }

  public PtyCommandLine withConsoleMode(boolean consoleMode) {
    this.consoleMode = consoleMode;
    return this;
  }

  public boolean isConsoleMode() {
    return consoleMode;
  }

  public PtyCommandLine withInitialColumns(int columns) {
    initialColumns = columns;
    return this;
  }

  public int getInitialColumns() {
    return initialColumns;
  }
}
