package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

/**
 * Finds Ruby files and directories below a root in the virtual file system.
 */
public final class RubyVirtualFileScanner {
  private RubyVirtualFileScanner() {
  }

  /**
   * A file (not a folder) of the Ruby file type.
   */
  public static boolean isRubyFile(@Nullable VirtualFile file) {
    // A directory named like a Ruby file is not counted.
    return file != null && !file.isDirectory() && FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY);
  }

  /**
   * The files and/or directories at any depth under [root], and [root] itself when [includeRoot].
   */
  public static java.util.List<VirtualFile> getRelativeFilesUnderRoot(VirtualFile root, boolean includeRoot, boolean includeFiles,
                                                                      boolean includeDirectories) {
    // The root comes first when included, then a depth-first walk that lists each directory before
    // its contents.
    java.util.List<VirtualFile> result = new java.util.ArrayList<>();
    if (includeRoot) result.add(root);
    collect(root, includeFiles, includeDirectories, result);
    return result;
  }

  private static void collect(VirtualFile dir, boolean includeFiles, boolean includeDirectories, java.util.List<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        if (includeDirectories) result.add(child);
        // Directories are descended into even when they are not collected, so files at any depth
        // are found.
        collect(child, includeFiles, includeDirectories, result);
      }
      else if (includeFiles) {
        result.add(child);
      }
    }
  }

  /**
   * Adds the Ruby files at any depth under [root] to [files].
   */
  public static void addRubyFiles(VirtualFile root, java.util.Collection<? super VirtualFile> files) {
    // The root itself is left out.
    for (VirtualFile file : getRelativeFilesUnderRoot(root, false, true, false)) {
      if (isRubyFile(file)) files.add(file);
    }
  }

  /**
   * The "lib" directory of each of the directories that has one.
   */
  public static java.util.List<VirtualFile> findLibsSubDirectories(VirtualFile[] dirs) {
    java.util.List<VirtualFile> result = new java.util.ArrayList<>();
    for (VirtualFile dir : dirs) {
      // Entries that are not directories, and a "lib" that is a file, are skipped.
      VirtualFile lib = dir.isDirectory() ? dir.findChild("lib") : null;
      if (lib != null && lib.isDirectory()) result.add(lib);
    }
    return result;
  }

  /**
   * The names Ruby files under the root are required by: their paths relative to it, without ".rb".
   */
  public static java.util.List<String> getRelativeUrls(VirtualFile root) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (VirtualFile file : getRelativeFilesUnderRoot(root, false, true, false)) {
      // "root/foo/bar.rb" gives "foo/bar". Only a trailing ".rb" is cut, so other Ruby-type file
      // names are kept whole.
      if (isRubyFile(file)) result.add(com.intellij.openapi.util.text.StringUtil.trimEnd(VfsUtilCore.getRelativePath(file, root, '/'), ".rb"));
    }
    return result;
  }

  /**
   * The same for the directory, keeping only files in the project's content.
   */
  public static java.util.List<String> getRelativeUrlsInProject(ProjectFileIndex fileIndex, VirtualFile dir) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (VirtualFile file : getRelativeFilesUnderRoot(dir, false, true, false)) {
      if (isRubyFile(file) && fileIndex.isInContent(file)) {
        result.add(com.intellij.openapi.util.text.StringUtil.trimEnd(VfsUtilCore.getRelativePath(file, dir, '/'), ".rb"));
      }
    }
    return result;
  }

  /**
   * A file name of the Ruby file type, told by its extension.
   */
  public static boolean isRubyFile(@Nullable String fileName) {
    // The name is lowercased first, so the case of the extension does not matter. Only the type's
    // default extension counts.
    return fileName != null && fileName.toLowerCase(java.util.Locale.ROOT).endsWith("." + RubyFileType.RUBY.getDefaultExtension());
  }
}
