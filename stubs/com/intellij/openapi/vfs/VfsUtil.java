// Stand-in for the host platform: VfsUtil (files found through the local file system stand-in).
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public class VfsUtil extends VfsUtilCore {
  public static VirtualFile getUserHomeDir() {
    String home = System.getProperty("user.home");
    return home == null ? null : LocalFileSystem.getInstance().findFileByPath(home);
  }

  /** The path or URL up to its last slash, or null when it has none. */
  public static String getParentDir(String url) {
    int index = url == null ? -1 : url.lastIndexOf('/');
    return index < 0 ? null : url.substring(0, index);
  }

  /**
   * refreshIfNeeded is ignored in this stub, unlike the platform, which refreshes and looks again
   * when the file is not yet known.
   */
  public static VirtualFile findFile(Path path, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }

  /** Visits [root] and everything below it, depth first, while [processor] returns true. */
  public static boolean processFileRecursivelyWithoutIgnored(VirtualFile root, com.intellij.util.Processor<? super VirtualFile> processor) {
    // No file is passed over as ignored in this stub, unlike the platform, which leaves out
    // ignored files and folders.
    if (!processor.process(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!processFileRecursivelyWithoutIgnored(child, processor)) return false;
      }
    }
    return true;
  }

  /** Files are read afresh on every lookup here, so there is nothing to mark or refresh. */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
  }

  public static VirtualFile findFileByIoFile(java.io.File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  /** The file at the relative path (name by name) under the base, or null. */
  public static VirtualFile findRelativeFile(VirtualFile base, String... path) {
    VirtualFile file = base;
    for (String name : path) {
      if (file == null) return null;
      file = file.findChild(name);
    }
    return file;
  }

  /** Writes the text to the file in UTF-8. */
  public static void saveText(VirtualFile file, String text) throws java.io.IOException {
    java.nio.file.Files.writeString(file.toNioPath(), text);
  }

  /** The children of [dir] that [filter] accepts. */
  public static java.util.List<VirtualFile> getChildren(VirtualFile dir, VirtualFileFilter filter) {
    java.util.List<VirtualFile> result = new java.util.ArrayList<>();
    for (VirtualFile child : dir.getChildren()) {
      if (filter.accept(child)) result.add(child);
    }
    return result;
  }

  /** The part of a path or URL after its last slash, or null for none. */
  public static String extractFileName(String urlOrPath) {
    if (urlOrPath == null) return null;
    int index = urlOrPath.lastIndexOf('/');
    return index < 0 ? null : urlOrPath.substring(index + 1);
  }

  /** The deepest file that is an ancestor of (or is) every one of the files, or null. */
  public static VirtualFile getCommonAncestor(java.util.Collection<? extends VirtualFile> files) {
    VirtualFile common = null;
    for (VirtualFile file : files) {
      if (common == null) common = file;
      else while (common != null && !VfsUtilCore.isAncestor(common, file, false)) common = common.getParent();
      if (common == null) return null;
    }
    return common;
  }
}
