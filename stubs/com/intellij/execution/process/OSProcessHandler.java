// Stand-in for the host platform: the process handler for a command line run on this machine.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.nio.charset.Charset;

public class OSProcessHandler extends BaseOSProcessHandler {
  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    this(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
  }

  public OSProcessHandler(Process process, String commandLine) {
    this(process, commandLine, null);
  }

  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
