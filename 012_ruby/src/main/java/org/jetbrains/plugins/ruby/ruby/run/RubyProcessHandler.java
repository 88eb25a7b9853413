package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.KillableColoredProcessHandler;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles a Ruby process started on this machine. Ports the process opens or connects to are on
 * this machine already, so tunnels join a port to itself.
 */
public class RubyProcessHandler extends KillableColoredProcessHandler implements RubyProcessHandlerEx {
  @Nullable private final String myExecutionId;
  /**
   * Only stored and exposed here.
   */
  private final boolean myWithBlockingRead;

  public RubyProcessHandler(@NotNull Process process, @NotNull String commandLine, @NotNull Charset charset,
                            @Nullable String executionId, boolean withBlockingRead) {
    super(process, commandLine, charset);
    myExecutionId = executionId;
    myWithBlockingRead = withBlockingRead;
  }

  @NotNull
  public static RubyProcessHandler createProcessHandler(@NotNull Process process, @NotNull RubyCommandLine commandLine,
                                                        @Nullable String executionId) {
    // Handlers made here never use blocking reads and print in the platform charset.
    return new RubyProcessHandler(process, commandLine.getCommandLineString(), getOutputEncoding(), executionId, false);
  }

  /** The charset Ruby processes print in: the platform's. */
  @NotNull
  protected static Charset getOutputEncoding() {
    return Charset.defaultCharset();
  }

  /** The id of the run this process belongs to, if it was started by one. */
  @Nullable
  public String getExecutionId() {
    return myExecutionId;
  }

  public boolean isWithBlockingRead() {
    return myWithBlockingRead;
  }

  /** Both ends are on this machine; a forwarding between two different ports cannot be made here. */
  @Override
  public void addTunnel(@NotNull PortForwarding forwarding) throws ExecutionException {
    // Equal ports need no tunnel and pass silently. E.g. 1234 to 1234 is accepted, 1234 to 5678
    // throws.
    if (forwarding.getLocalPort() != forwarding.getRemotePort()) {
      throw new ExecutionException("A local process cannot forward port " + forwarding.getLocalPort() + " to " + forwarding.getRemotePort());
    }
  }

  @Override
  public int addTunnelForRemoteServer(int remotePort) {
    // The server is on this machine, so its own port is the one to connect to.
    return remotePort;
  }
}
