/*
 * Keeps the IDE's exception breakpoints in step with the Ruby debug process, with the exception
 * type name as the key throughout. Registering looks up or creates the per-name
 * MyIRubyExceptionBreakpoint. It records that object and the IDE breakpoint in two maps under the
 * same name, then hands the object to the debug process. Unregistering detaches it from the
 * process and drops the map entries only for a non-temporary removal. findExceptionBreakpoint uses
 * the same name key to turn a suspension event back into the IDE breakpoint it matched.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointProperties;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyExceptionBreakpointType;
import org.rubyforge.debugcommons.RubyDebugEvent;
import org.rubyforge.debugcommons.model.ExceptionSuspensionPoint;
import org.rubyforge.debugcommons.model.SuspensionPoint;

public class RubyExceptionBreakpointHandler extends XBreakpointHandler<XBreakpoint<RubyExceptionBreakpointProperties>> {
  /**
   * Both maps are keyed by the exception name, so each name holds one entry; registering a second
   * IDE breakpoint for the same name overwrites the first one's entry in the map below.
   */
  final HashMap<String, MyIRubyExceptionBreakpoint> myName2BreakpointMap = new HashMap<>();
  final HashMap<String, XBreakpoint<RubyExceptionBreakpointProperties>> myName2XBreakpointMap = new HashMap<>();
  protected RubyDebugProcess myDebugProcess;

  public RubyExceptionBreakpointHandler(@NotNull final RubyDebugProcess debugProcess) {
    super(RubyExceptionBreakpointType.class);
    myDebugProcess = debugProcess;
  }

  public void registerBreakpoint(@NotNull final XBreakpoint<RubyExceptionBreakpointProperties> xBreakpoint) {
    RubyExceptionBreakpointProperties breakpointProperties = xBreakpoint.getProperties();
    assert breakpointProperties != null : "properties cannot be null";
    String exception = breakpointProperties.myException;
    assert exception != null : "exception name cannot be null";
    // A remote breakpoint kept in the map is reused, so after a temporary unregister the same
    // object goes back to the debug process.
    MyIRubyExceptionBreakpoint rBreakpoint = myName2BreakpointMap.get(exception);
    if (rBreakpoint == null) {
      rBreakpoint = new MyIRubyExceptionBreakpoint(exception);
    }
    addBreakPoint(exception, rBreakpoint, xBreakpoint);
    myDebugProcess.addBreakPoint(rBreakpoint);
  }

  public void unregisterBreakpoint(@NotNull final XBreakpoint<RubyExceptionBreakpointProperties> xBreakpoint, final boolean temporary) {
    RubyExceptionBreakpointProperties breakpointProperties = xBreakpoint.getProperties();
    assert breakpointProperties != null : "properties cannot be null";
    String exception = breakpointProperties.myException;
    MyIRubyExceptionBreakpoint rBreakpoint = myName2BreakpointMap.get(exception);
    if (rBreakpoint != null) {
      myDebugProcess.removeBreakPoint(rBreakpoint);
    }
    // A temporary unregister only detaches the breakpoint from the process and keeps both map
    // entries, which lets a later register for this name find the same objects.
    if (!temporary) {
      removeBreakPoint(exception);
    }
  }

  protected void removeBreakPoint(String exception) {
    myName2BreakpointMap.remove(exception);
    myName2XBreakpointMap.remove(exception);
  }

  protected void addBreakPoint(String exception,
                               MyIRubyExceptionBreakpoint rBreakpoint,
                               XBreakpoint<RubyExceptionBreakpointProperties> xBreakpoint) {
    myName2BreakpointMap.put(exception, rBreakpoint);
    myName2XBreakpointMap.put(exception, xBreakpoint);
  }

  @Nullable
  XBreakpoint<RubyExceptionBreakpointProperties> findExceptionBreakpoint(final RubyDebugEvent event) {
    final SuspensionPoint p = event.getSuspensionPoint();
    // Only exception suspensions can map back to a breakpoint, and the lookup is by the exact type
    // name string; any other suspension point, or a name never registered, yields null.
    return p instanceof ExceptionSuspensionPoint ? myName2XBreakpointMap.get(((ExceptionSuspensionPoint)p).getExceptionType()) : null;
  }
}
