/*
 * Keeps the IDE's line breakpoints in step with the Ruby debug process. Registering converts the
 * IDE source position into a remote RubyPosition and reuses or builds a MyIRubyLineBreakpoint
 * carrying the condition text. It records the breakpoint in two maps, then adds it to the process.
 * Unregistering removes it from the process and, unless the removal is temporary, forgets both map
 * entries. Breakpoints without a source position are skipped by both paths.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointProperties;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;

public class RubyLineBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<RubyLineBreakpointProperties>> {
  /**
   * Keyed by the IDE breakpoint object itself, while the next map is keyed by converted position;
   * two IDE breakpoints converting to the same position leave only the later one in the position
   * map.
   */
  final HashMap<XLineBreakpoint<RubyLineBreakpointProperties>, MyIRubyLineBreakpoint> mySource2BreakpointMap = new HashMap<>();
  final HashMap<RubyPosition, XLineBreakpoint<RubyLineBreakpointProperties>> mySourceAndXBreakpointMap = new HashMap<>();
  protected RubyDebugProcess myDebugProcess;

  public RubyLineBreakpointHandler(@NotNull final RubyDebugProcess debugProcess) {
    super(RubyLineBreakpointType.class);
    myDebugProcess = debugProcess;
  }

  private static MyIRubyLineBreakpoint createBreakpoint(@NotNull RubyPosition position,
                                                        @Nullable String expr,
                                                        @NotNull final RubyLineBreakpointProperties properties) {
    Integer blockOrdinal = properties.getBlockOrdinal();

    // Three cases: a null ordinal gives a line breakpoint with the flag true, a negative ordinal
    // gives one with the flag false, and an ordinal of 0 or more gives a block breakpoint for that
    // ordinal.
    if (blockOrdinal == null || blockOrdinal < 0) return blockOrdinal == null ?
                                                         new MyIRubyLineBreakpoint(position, expr, true) :
                                                         new MyIRubyLineBreakpoint(position, expr, false);
    else return new MyIRubyBlockBreakpoint(position, expr, blockOrdinal, false);
  }

  @Override
  public void registerBreakpoint(@NotNull XLineBreakpoint<RubyLineBreakpointProperties> xBreakpoint) {

    XSourcePosition position = xBreakpoint.getSourcePosition();
    if (position != null) {
      RubyPosition rubyBreakpointPosition = myDebugProcess.getPositionConverter().createRemotePosition(position);
      MyIRubyLineBreakpoint rBreakpoint = mySource2BreakpointMap.get(xBreakpoint);
      if (rBreakpoint == null) {
        rBreakpoint = createBreakpoint(rubyBreakpointPosition, getExpression(xBreakpoint),
                                       xBreakpoint.getProperties());
      }
      else {
        // A breakpoint kept after a temporary unregister is only re-enabled; its position,
        // condition and kind from first creation are not rebuilt here.
        rBreakpoint.setEnabled(true);
      }
      addBreakPoint(rubyBreakpointPosition, xBreakpoint, rBreakpoint);
      myDebugProcess.addBreakPoint(rBreakpoint);
    }
  }

  @Nullable
  private static String getExpression(@NotNull final XLineBreakpoint<RubyLineBreakpointProperties> xBreakpoint) {
    XExpression expression = xBreakpoint.getConditionExpression();
    // Null when the breakpoint has no condition, which createBreakpoint accepts.
    return expression != null ? expression.getExpression() : null;
  }

  @Override
  public void unregisterBreakpoint(@NotNull final XLineBreakpoint<RubyLineBreakpointProperties> xBreakpoint, final boolean temporary) {
    XSourcePosition position = xBreakpoint.getSourcePosition();
    if (position != null) {
      // The position-map key is recomputed from the breakpoint's current source position rather
      // than taken from the stored entry.
      RubyPosition rubyBreakpointPosition = myDebugProcess.getPositionConverter().createRemotePosition(position);
      MyIRubyLineBreakpoint rBreakpoint = mySource2BreakpointMap.get(xBreakpoint);
      if (rBreakpoint != null) {
        myDebugProcess.removeBreakPoint(rBreakpoint);
      }
      // A temporary unregister keeps both entries, so registerBreakpoint later finds and
      // re-enables the same remote object.
      if (!temporary) {
        removeXBreakPoint(xBreakpoint, rubyBreakpointPosition);
      }
    }
  }

  protected void removeXBreakPoint(final XLineBreakpoint<RubyLineBreakpointProperties> xBreakpoint,
                                   final RubyPosition rubyBreakpointPosition) {
    mySource2BreakpointMap.remove(xBreakpoint);
    mySourceAndXBreakpointMap.remove(rubyBreakpointPosition);
  }

  protected void addBreakPoint(final RubyPosition rubyBreakpointPosition,
                               final XLineBreakpoint<RubyLineBreakpointProperties> xBreakpoint,
                               final MyIRubyLineBreakpoint rBreakpoint) {
    // Both maps are updated together so removeXBreakPoint can clear them as a pair.
    mySource2BreakpointMap.put(xBreakpoint, rBreakpoint);
    mySourceAndXBreakpointMap.put(rubyBreakpointPosition, xBreakpoint);
  }
}
