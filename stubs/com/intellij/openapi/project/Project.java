// Stand-in for the host platform: an open project, a directory with its own services.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  String getLocationHash();

  boolean isOpen();

  boolean isDefault();

  boolean isInitialized();

  /** The project's directory, if it exists. */
  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String basePath = getBasePath();
    return basePath == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(basePath);
  }

  /** The project's location as shown to the user: its directory. */
  default String getPresentableUrl() {
    return getBasePath();
  }
}
