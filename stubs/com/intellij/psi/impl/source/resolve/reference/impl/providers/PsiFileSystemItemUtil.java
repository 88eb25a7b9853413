// Stand-in for the host platform: paths between files and directories of the PSI.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiFileSystemItem;

public final class PsiFileSystemItemUtil {
  private PsiFileSystemItemUtil() {
  }

  /** The slash-separated path of the item below the ancestor, or null when it is not below it. */
  public static String getRelativePathFromAncestor(PsiFileSystemItem item, PsiFileSystemItem ancestor) {
    if (item.getVirtualFile() == null || ancestor.getVirtualFile() == null) return null;
    return VfsUtilCore.getRelativePath(item.getVirtualFile(), ancestor.getVirtualFile(), '/');
  }
}
