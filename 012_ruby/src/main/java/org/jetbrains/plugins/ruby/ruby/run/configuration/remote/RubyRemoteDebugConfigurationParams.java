package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

/**
 * What a remote debug session needs: the host and ports the debugger and its dispatcher listen on, and the project
 * root on the remote machine with the local folder it corresponds to.
 */
public interface RubyRemoteDebugConfigurationParams {
  String getRemoteHost();

  void setRemoteHost(String remoteHost);

  /**
   * The debugger's port; -1 means not specified.
   */
  int getPort();

  void setPort(int port);

  int getDispatcherPort();

  void setDispatcherPort(int dispatcherPort);

  String getRemoteRoot();

  void setRemoteRoot(String remoteRoot);

  String getLocalRoot();

  void setLocalRoot(String localRoot);
}
