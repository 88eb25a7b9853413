// Stand-in for the host platform: a Unix attach host: the user a command runs as, process owners and the ptrace restriction.
package com.intellij.xdebugger.attach.osHandlers;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

public class UnixAttachOSHandler extends AttachOSHandler {
  public UnixAttachOSHandler(EnvironmentAwareHost host, OSType osType) {
    super(host, osType);
  }

  /** The id of the user commands run as on the host; -1 when it cannot be told. */
  public int getUid() {
    try {
      return Integer.parseInt(myHost.getProcessOutput(new GeneralCommandLine("id", "-u")).getStdout().trim());
    }
    catch (ExecutionException | NumberFormatException e) {
      return -1;
    }
  }

  /** Linux's Yama ptrace scope (0: any process of the user may be traced); 0 where there is none. */
  public int getPtraceScope() {
    try {
      ProcessOutput output = myHost.getProcessOutput(new GeneralCommandLine("cat", "/proc/sys/kernel/yama/ptrace_scope"));
      return output.getExitCode() == 0 ? Integer.parseInt(output.getStdout().trim()) : 0;
    }
    catch (ExecutionException | NumberFormatException e) {
      return 0;
    }
  }

  /** Whether the process belongs to the user commands run as. */
  public boolean isOurProcess(int pid) {
    try {
      ProcessOutput output = myHost.getProcessOutput(new GeneralCommandLine("ps", "-o", "uid=", "-p", String.valueOf(pid)));
      return output.getExitCode() == 0 && Integer.parseInt(output.getStdout().trim()) == getUid();
    }
    catch (ExecutionException | NumberFormatException e) {
      return false;
    }
  }
}
