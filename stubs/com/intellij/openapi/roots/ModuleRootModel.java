// Stand-in for the host platform: the roots of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ModuleRootModel {
  VirtualFile[] getContentRoots();
}
