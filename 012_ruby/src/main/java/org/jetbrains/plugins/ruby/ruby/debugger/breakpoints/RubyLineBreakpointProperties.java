package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import org.jetbrains.annotations.Nullable;

/**
 * What a Ruby line breakpoint keeps: which block on its line it stops in (its ordinal among the line's blocks),
 * or null for the whole line.
 */
public class RubyLineBreakpointProperties extends XBreakpointProperties<RubyLineBreakpointProperties> {
  private @Nullable Integer myBlockOrdinal;

  public @Nullable Integer getBlockOrdinal() {
    return myBlockOrdinal;
  }

  public void setBlockOrdinal(@Nullable Integer blockOrdinal) {
    myBlockOrdinal = blockOrdinal;
  }

  /**
   * The properties object is its own state, so the stored state follows every setBlockOrdinal.
   */
  @Override
  public RubyLineBreakpointProperties getState() {
    return this;
  }

  @Override
  public void loadState(RubyLineBreakpointProperties state) {
    // A null ordinal is restored as null, so the breakpoint covers the whole line again.
    myBlockOrdinal = state.myBlockOrdinal;
  }
}
