// Stand-in for the debugger protocol client (debug-commons): a stack frame of a suspended Ruby thread.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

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

  private RubyThread thread;
  private String name;
  private volatile RubyVariable[] variables;
  private RubyVariable returnValue;

  public RubyFrame(RubyThread thread, String name, String file, int line, RubySuspensionLocation location) {
    this(file, line, location);
    this.thread = thread;
    this.name = name;
  }

  public RubyThread getThread() {
    return thread;
  }

  public RubyDebuggerProxy getProxy() {
    return thread == null ? null : thread.getProxy();
  }

  /** The method or block the frame runs in. */
  public String getName() {
    return name;
  }

  /** The text shown for the frame in the stack view. */
  public String getLabel() {
    return name == null ? toString() : name + ", " + toString();
  }

  /** The local variables; read from the backend once, then kept until cleared. */
  public RubyVariable[] getVariables() throws RubyDebuggerException {
    RubyVariable[] current = variables;
    // This stub never asks the backend and always gives an empty array; the library reads the
    // frame's variables through the proxy.
    if (current == null) {
      current = RubyVariable.EMPTY_ARRAY;
      variables = current;
    }
    return current;
  }

  public void clearCachedVariables() {
    variables = null;
  }

  /** The receiver (self) of the frame's method, evaluated in the frame. */
  public RubyVariable getReceiver() throws RubyDebuggerException {
    return inspectExpression("self");
  }

  /** The value the frame's method returns, when stopped on leaving it and the backend sent it with the frame. */
  public RubyVariable getReturnValue() {
    return returnValue;
  }

  public RubyVariable inspectExpression(String expression) throws RubyDebuggerException {
    RubyDebuggerProxy proxy = getProxy();
    if (proxy == null) throw new RubyDebuggerException("The frame has no connection to the debugger");
    return proxy.inspectExpression(this, expression);
  }

  public RubyFullValue loadFullValue(String expression, boolean escaped) throws RubyDebuggerException {
    RubyDebuggerProxy proxy = getProxy();
    if (proxy == null) throw new RubyDebuggerException("The frame has no connection to the debugger");
    return proxy.readFullValue(this, escaped, expression);
  }
}
