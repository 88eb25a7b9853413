// Stand-in for the debugger protocol client (debug-commons): common constants.
package org.rubyforge.debugcommons;

public final class Util {
  /** The host the local debugger server listens on. */
  public static final String DEBUGGER_SERVER_LOCALHOST = "localhost";

  private Util() {
  }
}
