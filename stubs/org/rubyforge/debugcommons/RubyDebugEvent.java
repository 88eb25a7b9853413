// Stand-in for the debugger protocol client (debug-commons): an event sent by the debugger backend.
package org.rubyforge.debugcommons;

import com.intellij.util.ThreeState;
import org.rubyforge.debugcommons.model.IRubyLineBreakpoint;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.SuspensionPoint;

public class RubyDebugEvent {
  public enum Type { SUSPENSION, EXCEPTION, TERMINATE, BREAKPOINT_ADDED }

  private final Type type;
  private final RubyDebuggerProxy origin;
  private final RubyThread rubyThread;
  private final SuspensionPoint suspensionPoint;
  private final IRubyLineBreakpoint breakpoint;
  private final ThreeState breakpointValid;

  public RubyDebugEvent(Type type, RubyDebuggerProxy origin, RubyThread rubyThread, SuspensionPoint suspensionPoint,
                        IRubyLineBreakpoint breakpoint, ThreeState breakpointValid) {
    this.type = type;
    this.origin = origin;
    this.rubyThread = rubyThread;
    this.suspensionPoint = suspensionPoint;
    this.breakpoint = breakpoint;
    this.breakpointValid = breakpointValid;
  }

  public RubyDebuggerProxy getOrigin() {
    return origin;
  }

  public boolean isSuspensionType() {
    return type == Type.SUSPENSION;
  }

  public boolean isExceptionType() {
    return type == Type.EXCEPTION;
  }

  public boolean isTerminateType() {
    return type == Type.TERMINATE;
  }

  public RubyThread getRubyThread() {
    return rubyThread;
  }

  public SuspensionPoint getSuspensionPoint() {
    return suspensionPoint;
  }

  public String getFilePath() {
    return suspensionPoint == null ? null : suspensionPoint.getFile();
  }

  public int getLine() {
    return suspensionPoint == null ? 0 : suspensionPoint.getLine();
  }

  public RubySuspensionLocation getLocation() {
    return suspensionPoint == null ? null : suspensionPoint.getLocation();
  }

  /** The breakpoint a breakpoint-added event reports on. */
  public IRubyLineBreakpoint getBreakpoint() {
    return breakpoint;
  }

  /** Whether the backend accepted the reported breakpoint; UNSURE when it does not say. */
  public ThreeState isBreakpointValid() {
    return breakpointValid;
  }
}
