// Stand-in for the host platform: the registered remote connection types, and loading of an SDK's credentials.
package com.intellij.remote.ext;

import com.intellij.openapi.project.Project;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkAdditionalData;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public class CredentialsManager {
  private static final CredentialsManager INSTANCE = new CredentialsManager();
  private final List<CredentialsType<?>> myTypes = new ArrayList<>();

  public static CredentialsManager getInstance() {
    return INSTANCE;
  }

  public List<CredentialsType<?>> getAllTypes() {
    return myTypes;
  }

  public void registerType(CredentialsType<?> type) {
    myTypes.add(type);
  }

  /** Reads the credentials saved with the SDK; no connection type is registered here, so none are found. */
  public void loadCredentials(String interpreterPath, Element element, RemoteSdkAdditionalData data) {
  }

  /** Brings credentials saved in an older form up to date; there is no older form here. */
  public static void updateOutdatedSdk(RemoteSdkAdditionalData data, Project project) {
  }
}
