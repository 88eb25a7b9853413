package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * A Ruby process handler that can open tunnels between the IDE's machine and the process's one.
 */
public interface RubyProcessHandlerEx {
  /**
   * Throws when the forwarding cannot be made. A local process's handler accepts only equal ports.
   */
  void addTunnel(@NotNull PortForwarding forwarding) throws ExecutionException;

  /**
   * Makes a server the process opened on the given port reachable from the IDE and returns the
   * port to connect to.
   */
  int addTunnelForRemoteServer(int remotePort) throws ExecutionException;
}
