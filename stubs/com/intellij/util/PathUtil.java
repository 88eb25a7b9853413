// Stand-in for the host platform: paths of jars and files.
package com.intellij.util;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

public final class PathUtil {
  private PathUtil() {
  }

  /** The jar or class directory a class was loaded from, or null when it cannot be told. */
  public static String getJarPathForClass(Class<?> aClass) {
    CodeSource source = aClass.getProtectionDomain().getCodeSource();
    if (source == null || source.getLocation() == null) return null;
    try {
      return new File(source.getLocation().toURI()).getPath();
    }
    catch (URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }

  public static String getFileName(String path) {
    String independent = toSystemIndependentName(path);
    int slash = independent.lastIndexOf('/', independent.endsWith("/") ? independent.length() - 2 : independent.length());
    String name = independent.substring(slash + 1);
    return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
  }

  public static String getParentPath(String path) {
    String independent = toSystemIndependentName(path);
    int slash = independent.lastIndexOf('/');
    return slash < 0 ? "" : independent.substring(0, slash);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** A name a file can have: not empty, no path separators, no NUL, not "." or "..". */
  public static boolean isValidFileName(String fileName) {
    // Only separators and NUL are refused here; the platform also refuses characters the OS
    // forbids in file names.
    return fileName != null && !fileName.isEmpty() && !fileName.equals(".") && !fileName.equals("..")
           && fileName.chars().noneMatch(c -> c == '/' || c == '\\' || c == 0);
  }

  /** The part of the file name after its last dot; empty when it has none. */
  public static String getFileExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** The local file path of a path that may be written as a jar path ("lib.jar!/x" gives "lib.jar"). */
  public static String getLocalPath(String path) {
    if (path == null) return null;
    int separator = path.indexOf("!/");
    return toSystemDependentName(separator >= 0 ? path.substring(0, separator) : path);
  }
}
