// Stand-in for the host platform: an attach host that can run commands and tell its operating system.
package com.intellij.xdebugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.remote.RemoteCredentials;
import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;

public abstract class EnvironmentAwareHost implements XAttachHost {
  private AttachOSHandler myOsHandler;

  public abstract ProcessOutput getProcessOutput(GeneralCommandLine commandLine) throws ExecutionException;

  public AttachOSHandler getOsHandler() {
    if (myOsHandler == null) myOsHandler = AttachOSHandler.getAttachOsHandler(this);
    return myOsHandler;
  }

  /** Whether the credentials lead to this host. */
  public abstract boolean isSameHost(RemoteCredentials credentials);
}
