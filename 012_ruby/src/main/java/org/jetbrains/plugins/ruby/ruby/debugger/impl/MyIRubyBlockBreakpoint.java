/*
 * Extends a line breakpoint with a block ordinal that is passed through as given. Position,
 * condition, enabled state and suspension handling all come from MyIRubyLineBreakpoint.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.model.IRubyBlockBreakpoint;

public class MyIRubyBlockBreakpoint extends MyIRubyLineBreakpoint implements IRubyBlockBreakpoint {
  /**
   * Set once in the constructor and exposed through getBlockOrdinal; no range is checked.
   */
  private final int myBlockOrdinal;

  public MyIRubyBlockBreakpoint(@NotNull final RubyPosition position, final String condition, final int blockOrdinal, final boolean allSuspensions) {
    super(position, condition, allSuspensions);
    myBlockOrdinal = blockOrdinal;
  }

  public int getBlockOrdinal() {
    return myBlockOrdinal;
  }

  @Override
  public String toString() {
    return "MyIRubyBlockBreakpoint{" +
           "myBlockOrdinal=" + myBlockOrdinal +
           "} " + super.toString();
  }
}
