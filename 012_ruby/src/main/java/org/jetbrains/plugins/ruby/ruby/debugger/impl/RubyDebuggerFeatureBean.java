/*
 * Records which optional debugger features the remote side announces in its greeting message and
 * exposes each one as a boolean. Flags start false, and handleGreetingMessage only ever sets them
 * to true. Later greetings can therefore add features but never clear them.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;

public class RubyDebuggerFeatureBean {
  /**
   * Each phrase is matched as a case-sensitive substring anywhere in the greeting, so the greeting
   * only needs to contain it, not equal it.
   */
  @NotNull private static final String BLOCK_BREAKPOINTS_SUPPORTED = "block breakpoints supported";
  @NotNull private static final String SMART_STEPPING_SUPPORTED = "smart steps supported";
  @NotNull private static final String OBTAINING_RETURN_VALUES_SUPPORTED = "obtaining return values supported";
  @NotNull private static final String PARTIAL_OBTAINING_INSTANCE_SUPPORTED = "partial obtaining of instance variables supported";

  private boolean myBlockBreakpointSupported = false;
  private boolean mySmartSteppingSupported = false;
  private boolean myPartialInstanceVariablesSupported = false;
  private boolean myObtainingReturnValuesSupported = false;

  /**
   * Checks the greeting against all four phrases independently, so one greeting can enable several
   * features; e.g. a greeting containing both "smart steps supported" and "block breakpoints
   * supported" sets those two flags and leaves the other two as they were.
   */
  void handleGreetingMessage(@NotNull final String greetingMessage) {
    if (greetingMessage.contains(BLOCK_BREAKPOINTS_SUPPORTED)) {
      myBlockBreakpointSupported = true;
    }
    if (greetingMessage.contains(SMART_STEPPING_SUPPORTED)) {
      mySmartSteppingSupported = true;
    }
    if (greetingMessage.contains(OBTAINING_RETURN_VALUES_SUPPORTED)) {
      myObtainingReturnValuesSupported = true;
    }
    if (greetingMessage.contains(PARTIAL_OBTAINING_INSTANCE_SUPPORTED)) {
      myPartialInstanceVariablesSupported = true;
    }
  }

  public boolean isBlockBreakpointSupported() {
    return myBlockBreakpointSupported;
  }

  public boolean isSmartSteppingSupported() {
    return mySmartSteppingSupported;
  }

  public boolean isPartialInstanceVariablesSupported() {
    return myPartialInstanceVariablesSupported;
  }

  public boolean isObtainingReturnValuesSupported() {
    return myObtainingReturnValuesSupported;
  }

  public String toString() {
    return "RubyDebuggerFeatureBean{" +
           "myBlockBreakpointSupported=" + myBlockBreakpointSupported +
           ", mySmartSteppingSupported=" + mySmartSteppingSupported +
           ", myPartialInstanceVariablesSupported=" + myPartialInstanceVariablesSupported +
           ", myObtainingReturnValuesSupported=" + myObtainingReturnValuesSupported +
           '}';
  }
}
