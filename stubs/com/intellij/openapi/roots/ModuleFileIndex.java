// Stand-in for the host platform: the files of one module's content roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleFileIndex {
  private final ModuleRootManager myRootManager;

  public ModuleFileIndex(ModuleRootManager rootManager) {
    myRootManager = rootManager;
  }

  public boolean isInContent(VirtualFile file) {
    for (VirtualFile root : myRootManager.getContentRoots()) {
      // Excluded folders still count as content here, unlike the platform.
      if (VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  /** Hands [iterator] [dir] and everything below it, when it is in the module's content, until it says stop. */
  public boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator iterator) {
    if (!isInContent(dir)) return true;
    return iterate(dir, iterator);
  }

  private static boolean iterate(VirtualFile file, ContentIterator iterator) {
    if (!iterator.processFile(file)) return false;
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        if (!iterate(child, iterator)) return false;
      }
    }
    return true;
  }
}
