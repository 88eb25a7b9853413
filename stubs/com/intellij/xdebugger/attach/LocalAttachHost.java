// Stand-in for the host platform: this machine as an attach host: commands run here.
package com.intellij.xdebugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.remote.RemoteCredentials;

public class LocalAttachHost extends EnvironmentAwareHost {
  public static final LocalAttachHost INSTANCE = new LocalAttachHost();

  @Override
  public ProcessOutput getProcessOutput(GeneralCommandLine commandLine) throws ExecutionException {
    return new CapturingProcessHandler(commandLine).runProcess();
  }

  /** Remote credentials never lead to this machine. */
  @Override
  public boolean isSameHost(RemoteCredentials credentials) {
    return false;
  }
}
