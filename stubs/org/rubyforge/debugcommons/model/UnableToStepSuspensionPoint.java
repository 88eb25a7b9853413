// Stand-in for the debugger protocol client (debug-commons): a stop after a step the backend could not make.
package org.rubyforge.debugcommons.model;

public class UnableToStepSuspensionPoint extends SuspensionPoint {
  public UnableToStepSuspensionPoint(String file, int line) {
    super(file, line, null, null);
  }
}
