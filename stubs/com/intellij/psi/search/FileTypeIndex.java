// Stand-in for the host platform: the index of files by file type. Nothing is indexed here: the project's files (as
// FilenameIndex walks them) are walked on each lookup.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileTypeIndex {
  private FileTypeIndex() {
  }

  /** The files of the type in the scope, among the files of the scope's project. */
  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    // Library files outside the project roots are never found here, unlike with IntelliJ's index.
    for (VirtualFile file : FilenameIndex.projectFiles(scope.getProject())) {
      if (!file.isDirectory() && FileTypeRegistry.getInstance().isFileOfType(file, fileType) && scope.contains(file)) result.add(file);
    }
    return result;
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
