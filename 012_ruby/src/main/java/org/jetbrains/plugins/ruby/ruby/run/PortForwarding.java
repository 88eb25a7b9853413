package org.jetbrains.plugins.ruby.ruby.run;

import org.jetbrains.annotations.NotNull;

/**
 * A port on the IDE's machine joined to a port on the machine the Ruby process runs on; for a
 * local process the two are the same.
 */
public final class PortForwarding {
  /** The name this machine is reached at from itself: the {@code ruby.local.host} setting, the loopback name by default. */
  public static final String LOCALHOST = System.getProperty("ruby.local.host", "localhost");

  /**
   * True when the IDE listens on the local port and the remote process connects to the remote
   * one; false when the remote process listens and the IDE connects.
   */
  private final boolean myLocalToRemote;
  /**
   * For localToRemote this is always LOCALHOST.
   */
  @NotNull private final String myLocalHostName;
  private final int myLocalPort;
  private final int myRemotePort;

  /**
   * Private: the factories fix the direction and which host name is used.
   */
  private PortForwarding(boolean localToRemote, @NotNull String localHostName, int localPort, int remotePort) {
    myLocalToRemote = localToRemote;
    myLocalHostName = localHostName;
    myLocalPort = localPort;
    myRemotePort = remotePort;
  }

  @NotNull
  public static PortForwarding localToRemote(int localPort, int remotePort) {
    return new PortForwarding(true, LOCALHOST, localPort, remotePort);
  }

  @NotNull
  public static PortForwarding remoteToLocal(@NotNull String localHostName, int localPort, int remotePort) {
    return new PortForwarding(false, localHostName, localPort, remotePort);
  }

  public boolean isLocalToRemote() {
    return myLocalToRemote;
  }

  @NotNull
  public String getLocalHostName() {
    return myLocalHostName;
  }

  /**
   * The host the process connects to for the remote end: the process reaches its own machine, where
   * the tunnel (or, for a local process, the IDE) listens.
   */
  @NotNull
  public String getRemoteHostName() {
    // The same for both directions, whatever the local host name is.
    return LOCALHOST;
  }

  public int getLocalPort() {
    return myLocalPort;
  }

  public int getRemotePort() {
    return myRemotePort;
  }

  @Override
  public String toString() {
    // E.g. remoteToLocal("localhost", 1234, 5678) prints remote localhost:1234 <-> 5678.
    return (myLocalToRemote ? "local " : "remote ") + myLocalHostName + ":" + myLocalPort + " <-> " + myRemotePort;
  }
}
