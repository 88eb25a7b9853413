// Stand-in for the host platform: a colored process handler whose process may be asked to stop before it is killed.
package com.intellij.execution.process;

import java.nio.charset.Charset;

public class KillableColoredProcessHandler extends ColoredProcessHandler {
  public KillableColoredProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }

  /**
   * Only reported here: destroying still just calls Process.destroy, with no soft stop first.
   */
  public boolean shouldKillProcessSoftly() {
    return true;
  }
}
