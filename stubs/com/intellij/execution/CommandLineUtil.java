// Stand-in for the host platform: quoting of command-line arguments.
package com.intellij.execution;

public final class CommandLineUtil {
  private CommandLineUtil() {
  }

  /** Quotes an argument for a POSIX shell unless it is made only of characters the shell leaves alone. */
  public static String posixQuote(String argument) {
    if (!argument.isEmpty() && argument.matches("[A-Za-z0-9_\\-+=.,/:@%]+")) return argument;
    return "'" + argument.replace("'", "'\"'\"'") + "'";
  }

  /** The Windows command shell. */
  public static String getWinShellName() {
    return "cmd.exe";
  }
}
