// Stand-in for the host platform: the index of file names. Nothing is indexed here, so no file is found.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

public final class FilenameIndex {
  private FilenameIndex() {
  }

  public static Collection<VirtualFile> getVirtualFilesByName(String name, GlobalSearchScope scope) {
    return List.of();
  }

  public static Collection<VirtualFile> getVirtualFilesByName(String name, boolean caseSensitively, GlobalSearchScope scope) {
    return List.of();
  }

  public static String[] getAllFilenames(Project project) {
    return new String[0];
  }
}
