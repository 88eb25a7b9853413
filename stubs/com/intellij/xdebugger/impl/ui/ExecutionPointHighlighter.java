// Stand-in for the host platform: highlights the line where a debugged program stopped.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.util.TextRange;

public class ExecutionPointHighlighter {
  /** A position that says which part of its line to highlight. */
  public interface HighlighterProvider {
    TextRange getHighlightRange();
  }
}
