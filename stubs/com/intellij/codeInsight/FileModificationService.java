// Stand-in for the host platform: makes files ready to be changed (asks to make read-only ones writable).
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static FileModificationService getInstance() {
    return INSTANCE;
  }

  /** True when the element's file may be changed; there is no one to ask to make a read-only file writable. */
  public boolean prepareFileForWrite(PsiElement element) {
    return element != null && element.isWritable();
  }
}
