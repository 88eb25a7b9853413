// Stand-in for the host platform: a file or directory seen as an element.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  VirtualFile getVirtualFile();

  boolean isDirectory();

  @Override
  PsiFileSystemItem getParent();
}
