// Stand-in for the debug-commons library: what the debugged Ruby says about an expression typed in its console:
// whether it is complete, and the indent and prompt to continue it with.
package org.rubyforge.debugcommons.model;

public final class ExpressionInfo {
  private final boolean incomplete;
  private final String promptType;
  private final int indent;

  public ExpressionInfo(boolean incomplete, String promptType, int indent) {
    this.incomplete = incomplete;
    this.promptType = promptType;
    this.indent = indent;
  }

  public boolean isIncomplete() {
    return incomplete;
  }

  public String getPromptType() {
    return promptType;
  }

  public int getIndent() {
    return indent;
  }
}
