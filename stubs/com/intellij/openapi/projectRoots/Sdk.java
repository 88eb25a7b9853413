// Stand-in for the host platform: a configured SDK (here: a Ruby interpreter).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface Sdk extends UserDataHolder {
  SdkTypeId getSdkType();

  String getName();

  String getVersionString();

  String getHomePath();

  VirtualFile getHomeDirectory();

  SdkAdditionalData getSdkAdditionalData();

  SdkModificator getSdkModificator();

  RootProvider getRootProvider();
}
