// Stand-in for the host platform: a listener that collects a process's output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class CapturingProcessAdapter extends ProcessAdapter {
  private final ProcessOutput output;

  public CapturingProcessAdapter(ProcessOutput output) {
    this.output = output;
  }

  public CapturingProcessAdapter() {
    this(new ProcessOutput());
  }

  public ProcessOutput getOutput() {
    return output;
  }

  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
    if (outputType == ProcessOutputTypes.STDOUT) output.appendStdout(event.getText());
    else if (outputType == ProcessOutputTypes.STDERR) output.appendStderr(event.getText());
  }

  @Override
  public void processTerminated(ProcessEvent event) {
    output.setExitCode(event.getExitCode());
  }
}
