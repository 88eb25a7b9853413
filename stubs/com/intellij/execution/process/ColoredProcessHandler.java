// Stand-in for the host platform: a process handler for processes that print colored text.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.nio.charset.Charset;

/**
 * Passes output on as it comes, unlike the platform's, which splits it at ANSI colour escapes.
 */
public class ColoredProcessHandler extends OSProcessHandler {
  public ColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
  }

  public ColoredProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
