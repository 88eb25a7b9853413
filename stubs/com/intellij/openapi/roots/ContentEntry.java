// Stand-in for the host platform: one content root of a module, with its excluded folders.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentEntry {
  String getUrl();

  void addExcludeFolder(VirtualFile file);

  /** Marks the folder with the URL as a (test) source folder. */
  void addSourceFolder(String url, boolean isTestSource);
}
