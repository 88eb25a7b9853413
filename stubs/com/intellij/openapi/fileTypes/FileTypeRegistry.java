// Stand-in for the host platform: tells the type of a file; a file is of a type when it says so or has
// the type's default extension.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

public class FileTypeRegistry {
  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  public boolean isFileOfType(VirtualFile file, FileType type) {
    if (file == null || type == null) return false;
    if (file.getFileType() == type) return true;
    String extension = file.getExtension();
    return extension != null && extension.equalsIgnoreCase(type.getDefaultExtension());
  }

  public FileType getFileTypeByFile(VirtualFile file) {
    return file.getFileType();
  }

  private static final java.util.Set<String> IGNORED_NAMES = java.util.Set.of(".git", ".hg", ".svn", "CVS", "_svn", "__pycache__", ".DS_Store");

  /** Whether the IDE ignores the file: version-control and cache folders. */
  public boolean isFileIgnored(VirtualFile file) {
    // A fixed list of names here, unlike the platform, which matches configurable patterns.
    return IGNORED_NAMES.contains(file.getName());
  }
}
