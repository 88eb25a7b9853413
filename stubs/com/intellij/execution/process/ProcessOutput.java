// Stand-in for the host platform: the captured output and exit code of a finished process.
package com.intellij.execution.process;

import java.util.Arrays;
import java.util.List;

/**
 * Collects a process's stdout and stderr text, exit code and timeout and cancelled flags; an unset
 * exit code reads as -1, and checkSuccess needs no timeout, no cancel and exit code 0, logging the
 * whole record otherwise.
 */
public class ProcessOutput {
  private final StringBuilder stdout = new StringBuilder();
  private final StringBuilder stderr = new StringBuilder();
  private Integer exitCode;
  private boolean timeout;
  private boolean cancelled;

  public ProcessOutput() {
  }

  public ProcessOutput(int exitCode) {
    this.exitCode = exitCode;
  }

  public ProcessOutput(String stdout, String stderr, int exitCode, boolean timeout, boolean cancelled) {
    this.stdout.append(stdout);
    this.stderr.append(stderr);
    this.exitCode = exitCode;
    this.timeout = timeout;
    this.cancelled = cancelled;
  }

  public void appendStdout(String text) {
    stdout.append(text);
  }

  public void appendStderr(String text) {
    stderr.append(text);
  }

  public String getStdout() {
    return stdout.toString();
  }

  public String getStderr() {
    return stderr.toString();
  }

  public List<String> getStdoutLines() {
    return splitLines(getStdout());
  }

  public List<String> getStdoutLines(boolean excludeEmptyLines) {
    List<String> lines = getStdoutLines();
    return excludeEmptyLines ? lines.stream().filter(line -> !line.isBlank()).toList() : lines;
  }

  public List<String> getStderrLines() {
    return splitLines(getStderr());
  }

  private static List<String> splitLines(String text) {
    if (text.isEmpty()) return List.of();
    return Arrays.asList(text.split("\r?\n"));
  }

  public int getExitCode() {
    return exitCode == null ? -1 : exitCode;
  }

  public void setExitCode(int exitCode) {
    this.exitCode = exitCode;
  }

  public boolean isExitCodeSet() {
    return exitCode != null;
  }

  public boolean isTimeout() {
    return timeout;
  }

  public void setTimeout() {
    timeout = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled() {
    cancelled = true;
  }

  /** Whether the process ended normally with exit code 0; otherwise tells the logger what went wrong. */
  public boolean checkSuccess(com.intellij.openapi.diagnostic.Logger logger) {
    if (!timeout && !cancelled && getExitCode() == 0) return true;
    logger.info("process failed: " + this);
    return false;
  }

  @Override
  public String toString() {
    return "{exitCode=" + exitCode + ", timeout=" + timeout + ", cancelled=" + cancelled + ", stdout=" + stdout + ", stderr=" + stderr + "}";
  }
}
