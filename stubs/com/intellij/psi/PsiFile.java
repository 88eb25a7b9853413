// Stand-in for the host platform: a parsed file.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();

  @Override
  FileASTNode getNode();

  PsiDirectory getContainingDirectory();

  PsiDirectory getParent();

  FileType getFileType();

  PsiFile getOriginalFile();

  FileViewProvider getViewProvider();

  long getModificationStamp();
}
