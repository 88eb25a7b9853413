package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for file URLs and virtual files.
 */
public final class VirtualFileUtil {
  private VirtualFileUtil() {
  }

  /**
   * The names of the folders from ancestor down to file ([] for ancestor itself), or null when file is not below it.
   */
  @Nullable
  public static List<String> getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor) {
    final List<String> names = new ArrayList<>();
    // The walk goes up from the file, adding names at the front: file /app/models/user.rb and
    // ancestor /app give ["models", "user.rb"].
    for (VirtualFile current = file; current != null; current = current.getParent()) {
      if (current.equals(ancestor)) return names;
      names.add(0, current.getName());
    }
    return null;
  }

  /**
   * The URL of a child of a folder: "file:///app" and "log" give "file:///app/log".
   */
  @NotNull
  public static String buildUrl(@NotNull String parentUrl, @NotNull String childName) {
    return parentUrl.endsWith("/") ? parentUrl + childName : parentUrl + "/" + childName;
  }

  /**
   * The file's path below the content root of the project that holds it ("app/models/user.rb"), or its full path
   * when it lies in no content root.
   */
  @NotNull
  public static String getRelativePath(@NotNull VirtualFile file, @NotNull Project project) {
    final VirtualFile root = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
    final String relativePath = root != null ? VfsUtilCore.getRelativePath(file, root, '/') : null;
    // This falls back to the full path when there is no content root or the file is not below it.
    return relativePath != null ? relativePath : file.getPath();
  }

  /**
   * The file URL of a local path: "/home/me" gives "file:///home/me".
   */
  @NotNull
  public static String constructLocalUrl(@NotNull String path) {
    return "file://" + path.replace('\\', '/');
  }

  /**
   * The nearest folder named {@code name} among the file's ancestors (the file itself left out) within the
   * project's content root of the file, or null.
   */
  @Nullable
  public static VirtualFile findAncestorByName(@Nullable VirtualFile file, @NotNull String name, @NotNull Project project) {
    if (file == null) return null;
    final VirtualFile contentRoot = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
    // Each folder is tested by name before the root check, so the content root itself can match.
    // The walk stops after the content root; with no content root it goes up to the top.
    for (VirtualFile parent = file.getParent(); parent != null; parent = parent.getParent()) {
      if (name.equals(parent.getName())) return parent;
      if (parent.equals(contentRoot)) break;
    }
    return null;
  }

  /**
   * The folder the file is in, as long as that is still inside the project's content (the content root's own
   * parent is not); null for no file.
   */
  @Nullable
  public static VirtualFile getDirectAncestor(@Nullable VirtualFile file, @NotNull Project project) {
    // The content root itself gives null, while a file outside any content root gives its parent.
    if (file == null || file.equals(ProjectFileIndex.getInstance(project).getContentRootForFile(file))) return null;
    return file.getParent();
  }

  /**
   * The path as the file system model writes it: "/" separators, no doubled or trailing ones ("C:\ruby\bin\" gives
   * "C:/ruby/bin").
   */
  @NotNull
  public static String convertToVFSPathAndNormalizeSlashes(@NotNull String path) {
    String vfsPath = path.replace('\\', '/').replaceAll("/{2,}", "/");
    // A lone "/" is kept rather than cut to an empty string.
    return vfsPath.length() > 1 && vfsPath.endsWith("/") ? vfsPath.substring(0, vfsPath.length() - 1) : vfsPath;
  }

  /**
   * Orders files by path, a missing file first; 0 means the same file.
   */
  public static int compareVirtualFiles(@Nullable VirtualFile file1, @Nullable VirtualFile file2) {
    // Null sorts before any file and two nulls are equal. Files are ordered by path string, so
    // files with equal paths compare as 0.
    if (file1 == null || file2 == null) return file1 == file2 ? 0 : file1 == null ? -1 : 1;
    return file1.getPath().compareTo(file2.getPath());
  }

  /** Orders files as {@link #compareVirtualFiles} does. */
  public static final class VirtualFilesComparator implements java.util.Comparator<VirtualFile> {
    @Override
    public int compare(VirtualFile file1, VirtualFile file2) {
      return compareVirtualFiles(file1, file2);
    }
  }

  /** Whether the file is there and still valid. */
  public static boolean fileExists(@Nullable VirtualFile file) {
    return file != null && file.isValid() && file.exists();
  }

  /** The file at [pathOrUrl]: a URL ("file://...") or a local path. */
  @Nullable
  public static VirtualFile findFileBy(@NotNull String pathOrUrl) {
    // Anything containing "://" is taken as a URL, and everything else as a local path.
    return pathOrUrl.contains("://")
           ? com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(pathOrUrl)
           : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(pathOrUrl);
  }

  /** The directory reached by going up from the file through the given names (last name first); null when a name does not match. */
  public static @Nullable VirtualFile getAncestorByRelativePath(@Nullable VirtualFile file, @NotNull List<String> pathParts) {
    // File /a/b/c with ["b", "c"] checks "c", then "b", and gives /a. An empty list gives the file
    // itself, and running out of parents gives null.
    for (int i = pathParts.size() - 1; i >= 0 && file != null; i--) {
      if (!pathParts.get(i).equals(file.getName())) return null;
      file = file.getParent();
    }
    return file;
  }
}
