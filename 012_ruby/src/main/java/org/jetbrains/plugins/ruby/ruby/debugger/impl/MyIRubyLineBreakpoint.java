/*
 * A line breakpoint descriptor for the debug library. Its file path and line number are read
 * straight from the wrapped RubyPosition, and it also keeps an optional condition, an enabled flag
 * and an all-suspensions flag.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.rubyforge.debugcommons.model.IRubyLineBreakpoint;

public class MyIRubyLineBreakpoint implements IRubyLineBreakpoint {

  /**
   * Fixed for the breakpoint's lifetime. getFilePath and getLineNumber delegate to it, so the line
   * uses whatever numbering RubyPosition holds, which is 1-based when LocalPositionConverter
   * builds it.
   */
  protected final RubyPosition myPosition;

  private boolean isEnabled = true;

  /**
   * Null means the breakpoint has no condition.
   */
  @Nullable
  protected String myCondition;

  /**
   * Stored as given and reported by isAllSuspensions; nothing here interprets it.
   */
  private final boolean myAllSuspensions;

  public MyIRubyLineBreakpoint(@NotNull RubyPosition position, @Nullable String condition, boolean allSuspensions) {
    myPosition = position;
    myCondition = condition;
    myAllSuspensions = allSuspensions;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean enabled) {
    this.isEnabled = enabled;
  }

  public String getFilePath() {
    return myPosition.getPath();
  }

  public int getLineNumber() {
    return myPosition.getLine();
  }

  @Nullable
  public String getCondition() {
    return myCondition;
  }

  public boolean isAllSuspensions() {
    return myAllSuspensions;
  }

  @Override
  public String toString() {
    return "MyIRubyLineBreakpoint{" +
           "myPosition=" + myPosition +
           ", isEnabled=" + isEnabled +
           ", myCondition='" + myCondition + '\'' +
           ", myAllSuspensions=" + myAllSuspensions +
           '}';
  }
}
