// Stand-in for the host platform: what an attach host's operating system is and how processes are looked at there.
package com.intellij.xdebugger.attach.osHandlers;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import java.util.Locale;

public abstract class AttachOSHandler {
  public enum OSType { LINUX, MACOSX, WINDOWS, UNKNOWN }

  protected final EnvironmentAwareHost myHost;
  private final OSType myOSType;

  protected AttachOSHandler(EnvironmentAwareHost host, OSType osType) {
    myHost = host;
    myOSType = osType;
  }

  public OSType getOSType() {
    return myOSType;
  }

  /** Asks the host's uname which system it runs; Unix systems get a Unix handler. */
  public static AttachOSHandler getAttachOsHandler(EnvironmentAwareHost host) {
    OSType type;
    try {
      String uname = host.getProcessOutput(new GeneralCommandLine("uname", "-s")).getStdout().trim().toLowerCase(Locale.ROOT);
      type = uname.startsWith("linux") ? OSType.LINUX : uname.startsWith("darwin") ? OSType.MACOSX : OSType.UNKNOWN;
    }
    catch (ExecutionException e) {
      type = OSType.WINDOWS;
    }
    return type == OSType.WINDOWS ? new AttachOSHandler(host, type) {} : new UnixAttachOSHandler(host, type);
  }
}
