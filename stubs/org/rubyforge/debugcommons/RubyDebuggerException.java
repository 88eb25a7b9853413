// Stand-in for the debugger protocol client (debug-commons): a failure talking to the debugger backend.
package org.rubyforge.debugcommons;

public class RubyDebuggerException extends Exception {
  public RubyDebuggerException(String message) {
    super(message);
  }

  public RubyDebuggerException(String message, Throwable cause) {
    super(message, cause);
  }

  public RubyDebuggerException(Throwable cause) {
    super(cause);
  }
}
