// Stand-in for the debugger protocol client (debug-commons): the value of a variable in the debugged process.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

import java.util.Arrays;

public class RubyValue {
  private final RubyVariable owner;
  private volatile RubyVariable[] variables;

  public RubyValue(RubyVariable owner) {
    this.owner = owner;
  }

  public RubyVariable getOwner() {
    return owner;
  }

  public String getReferenceTypeName() {
    return owner.getVariableInfo().getType();
  }

  public String getValueString() {
    return owner.getVariableInfo().getValue();
  }

  public RubyDebuggerProxy getProxy() {
    RubyFrame frame = owner.getFrame();
    return frame == null ? null : frame.getProxy();
  }

  public boolean hasVariables() {
    return owner.getVariableInfo().isCollection();
  }

  /** The instance variables or elements; read from the backend once, then kept. */
  public RubyVariable[] getVariables() throws RubyDebuggerException {
    RubyVariable[] current = variables;
    // This stub always gives an empty array; the library reads the elements through the proxy.
    if (current == null) {
      current = RubyVariable.EMPTY_ARRAY;
      variables = current;
    }
    return current;
  }

  public RubyVariable[] getVariablesSubsequence(int start, int count) throws RubyDebuggerException {
    RubyVariable[] all = getVariables();
    int from = Math.min(Math.max(start, 0), all.length);
    return Arrays.copyOfRange(all, from, Math.min(all.length, from + Math.max(count, 0)));
  }
}
