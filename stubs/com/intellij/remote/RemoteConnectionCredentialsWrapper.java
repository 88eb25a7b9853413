// Stand-in for the host platform: holds the credentials of a remote interpreter's connection, of one connection type at a time.
package com.intellij.remote;

import com.intellij.openapi.util.Key;
import com.intellij.remote.ext.CredentialsCase;
import com.intellij.remote.ext.CredentialsManager;
import org.jdom.Element;

import java.util.Objects;

public class RemoteConnectionCredentialsWrapper {
  private Key<?> myKey;
  private Object myCredentials;

  public <C> void setCredentials(Key<C> key, C credentials) {
    myKey = key;
    myCredentials = credentials;
  }

  /** The registered connection type whose credentials this holds; null when none. */
  public CredentialsType<?> getRemoteConnectionType() {
    for (CredentialsType<?> type : CredentialsManager.getInstance().getAllTypes()) {
      if (type.getCredentialsKey() == myKey) return type;
    }
    return null;
  }

  /** Hands the credentials to the first case made for the connection type they are of. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void switchType(CredentialsCase... cases) {
    CredentialsType<?> type = getRemoteConnectionType();
    for (CredentialsCase c : cases) {
      if (c.getType() == type) {
        c.process(myCredentials);
        return;
      }
    }
  }

  public Object getConnectionKey() {
    return myCredentials;
  }

  public String getId() {
    CredentialsType<?> type = getRemoteConnectionType();
    return (type == null ? "" : type.getPrefix()) + (myCredentials == null ? "" : myCredentials.toString());
  }

  public void save(Element element) {
    CredentialsType<?> type = getRemoteConnectionType();
    if (type != null) element.setAttribute("CREDENTIALS_TYPE", type.getName());
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof RemoteConnectionCredentialsWrapper w && Objects.equals(myKey, w.myKey) && Objects.equals(myCredentials, w.myCredentials);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myKey, myCredentials);
  }
}
