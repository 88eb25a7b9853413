// Stand-in for the host platform: the exit code and message a command-line request ends with.
package com.intellij.ide;

public class CliResult {
  public static final CliResult OK = new CliResult(0, null);

  private final int exitCode;
  private final String message;

  public CliResult(int exitCode, String message) {
    this.exitCode = exitCode;
    this.message = message;
  }

  public int getExitCode() {
    return exitCode;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "CliResult(" + exitCode + ", " + message + ")";
  }
}
