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

  /** The reference at the offset: that of the leaf there or of its nearest parent that has one. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement element = findElementAt(offset); element != null && element != this; element = element.getParent()) {
      PsiReference reference = element.getReference();
      if (reference != null) return reference;
    }
    return null;
  }
}
