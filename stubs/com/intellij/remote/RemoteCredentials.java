// Stand-in for the host platform: what is needed to reach a remote machine (host, port, user, ...).
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getUserName();
}
