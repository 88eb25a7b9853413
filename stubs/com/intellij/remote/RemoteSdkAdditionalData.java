// Stand-in for the host platform: what an SDK on a remote machine keeps: its connection and remote properties.
package com.intellij.remote;

import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;

public interface RemoteSdkAdditionalData extends SdkAdditionalData {
  RemoteConnectionCredentialsWrapper connectionCredentials();

  String getInterpreterPath();

  void setInterpreterPath(String interpreterPath);

  String getSdkId();

  void setSdkId(String sdkId);

  String getHelpersPath();

  void setHelpersPath(String helpersPath);

  String getDefaultHelpersName();

  boolean isRunAsRootViaSudo();

  void setRunAsRootViaSudo(boolean runAsRootViaSudo);

  boolean isHelpersVersionChecked();

  void setHelpersVersionChecked(boolean helpersVersionChecked);

  void checkValid(SdkModel sdkModel) throws RemoteSdkException;

  String getConnectionCredentialId();
}
