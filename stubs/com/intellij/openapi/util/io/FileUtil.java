// Stand-in for the host platform: file helpers.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
  private FileUtil() {
  }

  /** Hands the root and every file under it, parents first, to the processor; false stops the walk. */
  public static boolean processFilesRecursively(File root, com.intellij.util.Processor<? super File> processor) {
    if (!processor.process(root)) return false;
    File[] children = root.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!processFilesRecursively(child, processor)) return false;
      }
    }
    return true;
  }

  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File file = Files.createTempFile(prefix, suffix).toFile();
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  /** The name with every character that is not a letter, digit, '.', '-' or '_' replaced by '_'. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
  }

  public static void writeToFile(File file, byte[] bytes) throws IOException {
    File parent = file.getParentFile();
    if (parent != null) parent.mkdirs();
    java.nio.file.Files.write(file.toPath(), bytes);
  }

  public static boolean delete(File file) {
    // Links to directories are followed, so what they point at is deleted too; the host deletes
    // only the link.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!delete(child)) return false;
      }
    }
    return !file.exists() || file.delete();
  }

  public static String toSystemDependentName(String path) {
    return FileUtilRt.toSystemDependentName(path);
  }

  public static String toSystemIndependentName(String path) {
    return FileUtilRt.toSystemIndependentName(path);
  }

  /** The parts joined with the system's file separator. */
  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }

  /** The first of prefix, prefix1, prefix2, ... (with the extension) not present in the folder. */
  public static File findSequentNonexistentFile(File parentFolder, String filePrefix, String extension) {
    String ext = extension == null || extension.isEmpty() ? "" : "." + extension;
    for (int i = 0; ; i++) {
      File candidate = new File(parentFolder, filePrefix + (i == 0 ? "" : String.valueOf(i)) + ext);
      if (!candidate.exists()) return candidate;
    }
  }

  public static String loadFile(File file) throws IOException {
    return Files.readString(file.toPath());
  }

  public static String loadTextAndClose(java.io.InputStream stream) throws IOException {
    try (stream) {
      return new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
  }

  /** Short (8.3) Windows names exist only on Windows; elsewhere the path is returned as it is. */
  public static String resolveShortWindowsName(String path) throws IOException {
    return com.intellij.openapi.util.SystemInfo.isWindows ? new File(path).getCanonicalPath() : path;
  }

  /** Whether [ancestor] is [file] or a directory above it, comparing the paths by their "/"-separated parts. */
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    // Case always counts here; the host ignores it where the file system does.
    String a = toSystemIndependentName(ancestor);
    String f = toSystemIndependentName(file);
    while (a.length() > 1 && a.endsWith("/")) a = a.substring(0, a.length() - 1);
    if (f.equals(a)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  /** The path of the file relative to the base directory, parts joined by the separator; null on another root. */
  public static String getRelativePath(String basePath, String filePath, char separator) {
    java.nio.file.Path base = java.nio.file.Path.of(basePath).normalize();
    java.nio.file.Path file = java.nio.file.Path.of(filePath).normalize();
    if (base.getRoot() == null ? file.getRoot() != null : !base.getRoot().equals(file.getRoot())) return null;
    return base.relativize(file).toString().replace(File.separatorChar, separator);
  }

  /** The path with '/' separators and its "." and ".." parts resolved. */
  public static String toCanonicalPath(String path) {
    if (path == null || path.isEmpty()) return path;
    return toSystemIndependentName(java.nio.file.Paths.get(path.replace('\\', '/')).normalize().toString());
  }

  public static boolean isAbsolute(String path) {
    return new File(path).isAbsolute() || path.startsWith("/");
  }

  /** The system's directory for temporary files, without a trailing separator. */
  public static String getTempDirectory() {
    String dir = System.getProperty("java.io.tmpdir");
    return dir.length() > 1 && (dir.endsWith("/") || dir.endsWith(File.separator)) ? dir.substring(0, dir.length() - 1) : dir;
  }

  /** Whether the paths name the same file, with case ignored where the file system ignores it. */
  public static boolean pathsEqual(String path1, String path2) {
    if (path1 == null || path2 == null) return path1 == path2;
    String p1 = toCanonicalPath(path1);
    String p2 = toCanonicalPath(path2);
    return com.intellij.openapi.util.SystemInfoRt.isFileSystemCaseSensitive ? p1.equals(p2) : p1.equalsIgnoreCase(p2);
  }
}
