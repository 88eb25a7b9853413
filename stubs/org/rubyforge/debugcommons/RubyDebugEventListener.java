// Stand-in for the debugger protocol client (debug-commons): receives the events the debugger backend sends.
package org.rubyforge.debugcommons;

public interface RubyDebugEventListener {
  void onDebugEvent(RubyDebugEvent e);
}
