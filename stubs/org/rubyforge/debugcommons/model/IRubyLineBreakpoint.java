// Stand-in for the debugger protocol client (debug-commons): a breakpoint on a line, with an optional condition.
package org.rubyforge.debugcommons.model;

public interface IRubyLineBreakpoint extends IRubyBreakpoint {
  String getFilePath();

  int getLineNumber();

  String getCondition();
}
