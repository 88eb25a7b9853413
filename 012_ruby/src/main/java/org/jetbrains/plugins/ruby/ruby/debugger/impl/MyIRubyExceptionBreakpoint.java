/*
 * An exception breakpoint that can be switched on and off, identified only by the string given to
 * its constructor. It holds state and does no matching itself.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.rubyforge.debugcommons.model.IRubyExceptionBreakpoint;

public class MyIRubyExceptionBreakpoint implements IRubyExceptionBreakpoint {

  /**
   * A new exception breakpoint starts enabled, and within this class only setEnabled changes that.
   */
  private boolean isEnabled = true;

  protected String myException;

  public MyIRubyExceptionBreakpoint(final String exception) {
    myException = exception;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean enabled) {
    this.isEnabled = enabled;
  }

  public String getException() {
    return myException;
  }

  @Override
  public String toString() {
    return "MyIRubyExceptionBreakpoint{" +
           "isEnabled=" + isEnabled +
           ", myException='" + myException + '\'' +
           '}';
  }
}
