// Stand-in for the host platform: file types, and the file names the IDE ignores (version-control and cache folders).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public class FileTypeManager extends FileTypeRegistry {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private static final Set<String> IGNORED_NAMES = Set.of(".git", ".hg", ".svn", "CVS", "_svn", "__pycache__", ".DS_Store");

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  public boolean isFileIgnored(VirtualFile file) {
    return IGNORED_NAMES.contains(file.getName());
  }
}
