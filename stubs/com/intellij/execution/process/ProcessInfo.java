// Stand-in for the host platform: a process running on some machine: its id, executable and arguments.
package com.intellij.execution.process;

import java.util.Objects;
import java.util.Optional;

/**
 * Holds one process's id, command line, executable, arguments and optional canonical path;
 * equality and hash use only pid and command line.
 */
public final class ProcessInfo {
  private final int myPid;
  private final String myCommandLine;
  private final String myExecutableName;
  private final String myArgs;
  private final String myExecutableCannonicalPath;

  public ProcessInfo(int pid, String commandLine, String executableName, String args, String executableCannonicalPath) {
    myPid = pid;
    myCommandLine = commandLine;
    myExecutableName = executableName;
    myArgs = args;
    myExecutableCannonicalPath = executableCannonicalPath;
  }

  public int getPid() {
    return myPid;
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  public String getExecutableName() {
    return myExecutableName;
  }

  public String getArgs() {
    return myArgs;
  }

  public Optional<String> getExecutableCannonicalPath() {
    return Optional.ofNullable(myExecutableCannonicalPath);
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof ProcessInfo that && myPid == that.myPid && Objects.equals(myCommandLine, that.myCommandLine);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPid, myCommandLine);
  }

  @Override
  public String toString() {
    return myPid + " (" + myCommandLine + ")";
  }
}
