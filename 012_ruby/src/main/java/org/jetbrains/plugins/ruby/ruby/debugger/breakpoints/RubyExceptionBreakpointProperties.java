package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import org.jetbrains.annotations.Nullable;

/**
 * What a Ruby exception breakpoint keeps: the qualified name of the exception class it stops on. The default
 * breakpoint (made without a class) stops on any Exception.
 */
public class RubyExceptionBreakpointProperties extends XBreakpointProperties<RubyExceptionBreakpointProperties> {
  public @Nullable String myException;
  public boolean myDefault;

  /**
   * Only this constructor marks a breakpoint as default. One made with a class name leaves
   * myDefault false.
   */
  public RubyExceptionBreakpointProperties() {
    this("Exception");
    myDefault = true;
  }

  public RubyExceptionBreakpointProperties(@Nullable String exception) {
    myException = exception;
  }

  public boolean isDefaultBreakpoint() {
    return myDefault;
  }

  @Override
  public RubyExceptionBreakpointProperties getState() {
    return this;
  }

  /**
   * Both fields are copied, so a restored breakpoint keeps whether it is the default one.
   */
  @Override
  public void loadState(RubyExceptionBreakpointProperties state) {
    myException = state.myException;
    myDefault = state.myDefault;
  }
}
