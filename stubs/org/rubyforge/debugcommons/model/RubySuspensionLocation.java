// Stand-in for the debugger protocol client (debug-commons): where in a line a Ruby program stopped: the
// kind of stop and the calls that lead to it.
package org.rubyforge.debugcommons.model;

import java.util.List;

public final class RubySuspensionLocation {
  /** A stop at a method call, on entering a block, or on leaving a block or method. */
  public enum Type { METHOD, BLOCK, LEAVE }

  private final Type type;
  private final List<String> locationMethods;

  public RubySuspensionLocation(Type type, List<String> locationMethods) {
    this.type = type;
    this.locationMethods = List.copyOf(locationMethods);
  }

  public Type getType() {
    return type;
  }

  /** The names of the methods called on the way to the stop, outermost first. */
  public List<String> getLocationMethods() {
    return locationMethods;
  }

  @Override
  public String toString() {
    return type + " " + locationMethods;
  }
}
