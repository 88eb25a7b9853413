// Stand-in for the debugger protocol client (debug-commons): a call or block on the current line that a
// smart step into can enter.
package org.rubyforge.debugcommons.model;

public final class RubyStepVariant {
  private final int id;
  private final String text;
  private final RubySuspensionLocation.Type type;

  public RubyStepVariant(int id, String text, RubySuspensionLocation.Type type) {
    this.id = id;
    this.text = text;
    this.type = type;
  }

  /** The number the debugger knows the variant by. */
  public int getId() {
    return id;
  }

  public String getText() {
    return text;
  }

  public RubySuspensionLocation.Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return id + ": " + text + " (" + type + ")";
  }
}
