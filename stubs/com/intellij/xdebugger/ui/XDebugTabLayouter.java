// Stand-in for the host platform: lays out the contents of a debug tab; by default adds nothing.
package com.intellij.xdebugger.ui;

import com.intellij.execution.ui.RunnerLayoutUi;

public class XDebugTabLayouter {
  public void registerAdditionalContent(RunnerLayoutUi ui) {
  }
}
