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

  /** The project's directory, or null when it has none on disk. */
  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String path = getBasePath();
    return path == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path);
  }
}
