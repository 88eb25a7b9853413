// Stand-in for the host platform: debugging helpers.
package com.intellij.psi.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DebugUtil {
  private DebugUtil() {
  }

  /** The stack trace of the calling thread, as text. */
  public static String currentStackTrace() {
    StringWriter writer = new StringWriter();
    new Throwable().printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
