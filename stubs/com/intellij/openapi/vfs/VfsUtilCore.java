// Stand-in for the host platform: path and ancestry helpers for virtual files.
package com.intellij.openapi.vfs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VfsUtilCore {
  /** Whether ancestor is file or (strict: only) one of its parents. */
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    VirtualFile parent = strict ? file.getParent() : file;
    while (parent != null) {
      if (parent.equals(ancestor)) return true;
      parent = parent.getParent();
    }
    return false;
  }

  public static boolean isUnderFiles(VirtualFile file, Collection<? extends VirtualFile> roots) {
    for (VirtualFile root : roots) {
      if (isAncestor(root, file, false)) return true;
    }
    return false;
  }

  /** The path of file below ancestor joined with separator ("" for ancestor itself), or null when it is not below. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    List<String> names = new ArrayList<>();
    for (VirtualFile f = file; !f.equals(ancestor); f = f.getParent()) names.add(0, f.getName());
    return String.join(String.valueOf(separator), names);
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
    return getRelativePath(file, ancestor, '/');
  }

  /** The path from src to dst, with ".." steps where dst is not below src's folder; null without a common ancestor. */
  public static String findRelativePath(VirtualFile src, VirtualFile dst, char separator) {
    VirtualFile srcFolder = src.isDirectory() ? src : src.getParent();
    StringBuilder path = new StringBuilder();
    for (VirtualFile base = srcFolder; base != null; base = base.getParent()) {
      String below = getRelativePath(dst, base, separator);
      if (below != null) return path.append(below).toString();
      path.append("..").append(separator);
    }
    return null;
  }

  public static String urlToPath(String url) {
    if (url == null) return "";
    int protocolEnd = url.indexOf("://");
    return protocolEnd < 0 ? url : url.substring(protocolEnd + 3);
  }

  public static String pathToUrl(String path) {
    return "file://" + path;
  }

  /** Walks the file and, for directories the filter accepts, their contents depth-first; false once the iterator stops. */
  public static boolean iterateChildrenRecursively(VirtualFile root, VirtualFileFilter filter, com.intellij.openapi.roots.ContentIterator iterator) {
    if (!filter.accept(root)) return true;
    if (!iterator.processFile(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!iterateChildrenRecursively(child, filter, iterator)) return false;
      }
    }
    return true;
  }

  /** Visits the file and, while the visitor agrees, the children of each folder. */
  public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
    if (visitor.visitFile(file) && file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) visitChildrenRecursively(child, visitor);
    }
  }

  public static String loadText(VirtualFile file) throws java.io.IOException {
    return new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
  }

  public static VirtualFile[] toVirtualFileArray(java.util.Collection<? extends VirtualFile> files) {
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  /** Copies the file's content into a new child of the directory, named as the file. */
  public static VirtualFile copyFile(Object requestor, VirtualFile file, VirtualFile toDir) throws java.io.IOException {
    VirtualFile copy = toDir.createChildData(requestor, file.getName());
    copy.setBinaryContent(file.contentsToByteArray());
    return copy;
  }
}
