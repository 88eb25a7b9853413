// Stand-in for the host platform: runs a process to its end and collects what it printed.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.nio.charset.Charset;

public class CapturingProcessHandler extends OSProcessHandler {
  private final ProcessOutput output = new ProcessOutput();

  public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
    addCapturing();
  }

  public CapturingProcessHandler(Process process, Charset charset, String commandLine) {
    super(process, commandLine, charset);
    addCapturing();
  }

  private void addCapturing() {
    addProcessListener(new CapturingProcessAdapter(output));
  }

  public ProcessOutput runProcess() {
    startNotify();
    waitFor();
    setExitCode();
    return output;
  }

  /** Waits at most the given time; on timeout the process is destroyed and the output marked so. */
  public ProcessOutput runProcess(int timeoutInMilliseconds) {
    startNotify();
    if (timeoutInMilliseconds <= 0) {
      waitFor();
    }
    else if (!waitFor(timeoutInMilliseconds)) {
      output.setTimeout();
      destroyProcess();
      waitFor(1000);
    }
    setExitCode();
    return output;
  }

  private void setExitCode() {
    Integer code = getExitCode();
    if (code != null) output.setExitCode(code);
  }
}
