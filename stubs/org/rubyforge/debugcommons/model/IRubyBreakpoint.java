// Stand-in for the debugger protocol client (debug-commons): a breakpoint sent to the debugger.
package org.rubyforge.debugcommons.model;

public interface IRubyBreakpoint {
  boolean isEnabled();
}
