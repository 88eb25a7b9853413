// Stand-in for the debugger protocol client (debug-commons): a variable of a frame or of a value.
package org.rubyforge.debugcommons.model;

public class RubyVariable {
  public static final RubyVariable[] EMPTY_ARRAY = new RubyVariable[0];

  private final RubyVariableInfo variableInfo;
  private final RubyVariable parent;
  private final RubyFrame frame;
  private final RubyValue value;

  /** A variable of a frame. */
  public RubyVariable(RubyVariableInfo variableInfo, RubyFrame frame) {
    this.variableInfo = variableInfo;
    this.parent = null;
    this.frame = frame;
    this.value = new RubyValue(this);
  }

  /** A variable inside the value of another. */
  public RubyVariable(RubyVariableInfo variableInfo, RubyVariable parent) {
    this.variableInfo = variableInfo;
    this.parent = parent;
    this.frame = parent == null ? null : parent.getFrame();
    this.value = new RubyValue(this);
  }

  public String getName() {
    return variableInfo.getName();
  }

  public RubyVariableInfo getVariableInfo() {
    return variableInfo;
  }

  public RubyVariable getParent() {
    return parent;
  }

  public RubyFrame getFrame() {
    return frame;
  }

  public RubyValue getValue() {
    return value;
  }

  public boolean isHashValue() {
    return variableInfo instanceof RubyHashItemInfo;
  }

  public String getReferenceTypeName() {
    return variableInfo.getType();
  }

  /** The short text shown for a collection. */
  public String getCompactValue() {
    return variableInfo.getValue();
  }

  @Override
  public String toString() {
    return getName() + " = " + variableInfo.getValue();
  }
}
