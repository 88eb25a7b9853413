// Stand-in for the debugger protocol client (debug-commons): a breakpoint on raising an exception class.
package org.rubyforge.debugcommons.model;

public interface IRubyExceptionBreakpoint extends IRubyBreakpoint {
  String getException();
}
