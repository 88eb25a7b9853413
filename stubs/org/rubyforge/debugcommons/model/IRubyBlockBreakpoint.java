// Stand-in for the debugger protocol client (debug-commons): a line breakpoint inside the n-th block of the line.
package org.rubyforge.debugcommons.model;

public interface IRubyBlockBreakpoint extends IRubyLineBreakpoint {
  int getBlockOrdinal();
}
