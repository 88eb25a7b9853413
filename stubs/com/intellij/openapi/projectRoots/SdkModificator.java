// Stand-in for the host platform: an editable copy of an SDK's settings, written back by commitChanges().
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface SdkModificator {
  String getName();

  void setName(String name);

  String getHomePath();

  void setHomePath(String path);

  String getVersionString();

  void setVersionString(String version);

  SdkAdditionalData getSdkAdditionalData();

  void setSdkAdditionalData(SdkAdditionalData data);

  VirtualFile[] getRoots(OrderRootType rootType);

  void addRoot(VirtualFile root, OrderRootType rootType);

  void removeRoot(VirtualFile root, OrderRootType rootType);

  void removeRoots(OrderRootType rootType);

  void removeAllRoots();

  void commitChanges();

  boolean isWritable();
}
