// Stand-in for the host platform: where a module's files are, from the path of its module file.
package org.jetbrains.jps.model.serialization;

public final class PathMacroUtil {
  private PathMacroUtil() {
  }

  /** The folder of the module file, one up when that is the .idea folder; null for no module file. */
  public static String getModuleDir(String moduleFilePath) {
    if (moduleFilePath == null) return null;
    String path = moduleFilePath.replace('\\', '/');
    int slash = path.lastIndexOf('/');
    if (slash < 0) return null;
    String dir = path.substring(0, slash);
    return dir.endsWith("/.idea") ? dir.substring(0, dir.length() - "/.idea".length()) : dir;
  }
}
