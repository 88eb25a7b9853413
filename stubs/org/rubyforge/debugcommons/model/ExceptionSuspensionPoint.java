// Stand-in for the debugger protocol client (debug-commons): a stop on a raised exception.
package org.rubyforge.debugcommons.model;

public class ExceptionSuspensionPoint extends SuspensionPoint {
  private final String exceptionType;

  public ExceptionSuspensionPoint(String file, int line, String exceptionType) {
    super(file, line, null, null);
    this.exceptionType = exceptionType;
  }

  /** The class name of the raised exception. */
  public String getExceptionType() {
    return exceptionType;
  }
}
