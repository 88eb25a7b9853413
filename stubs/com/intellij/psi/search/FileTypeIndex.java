// Stand-in for the host platform: the index of files by file type. Nothing is indexed here, so no file is found.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

public final class FileTypeIndex {
  private FileTypeIndex() {
  }

  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    return List.of();
  }

  public static boolean containsFileOfType(FileType fileType, GlobalSearchScope scope) {
    return !getFiles(fileType, scope).isEmpty();
  }

  /** Hands the processor each file of the type in the scope; false once it stops. */
  public static boolean processFiles(FileType fileType, com.intellij.util.Processor<? super VirtualFile> processor, GlobalSearchScope scope) {
    for (VirtualFile file : getFiles(fileType, scope)) {
      if (!processor.process(file)) return false;
    }
    return true;
  }
}
