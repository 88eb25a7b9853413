// Stand-in for the host platform: a kind of connection to a remote interpreter (SSH, Docker, ...) and the key its credentials are kept under.
package com.intellij.remote;

import com.intellij.openapi.util.Key;

public abstract class CredentialsType<T> {
  private final String myName;
  private final String myPrefix;

  protected CredentialsType(String name, String prefix) {
    myName = name;
    myPrefix = prefix;
  }

  public String getName() {
    return myName;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public abstract Key<T> getCredentialsKey();
}
