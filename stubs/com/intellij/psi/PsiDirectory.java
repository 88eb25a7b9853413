// Stand-in for the host platform: a directory seen as an element.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiFileSystemItem {
  VirtualFile getVirtualFile();

  PsiDirectory getParentDirectory();

  @Override
  PsiDirectory getParent();

  PsiFile[] getFiles();

  PsiDirectory[] getSubdirectories();

  PsiFile findFile(String name);

  PsiDirectory findSubdirectory(String name);

  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  PsiDirectory createSubdirectory(String name);

  /** No project view shows directories here, so there is nowhere to navigate to. */
  default boolean canNavigate() {
    return false;
  }

  default void navigate(boolean requestFocus) {
  }
}
