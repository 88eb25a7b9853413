// Stand-in for the host platform: splits process output at its ANSI colour escapes.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class AnsiEscapeDecoder {
  /** Receives each piece of text with the output kind (colour) it is in. */
  public interface ColoredTextAcceptor {
    void coloredTextAvailable(String text, Key attributes);
  }
}
