// Stand-in for the host platform: file types and the file names the IDE ignores.
package com.intellij.openapi.fileTypes;

public class FileTypeManager extends FileTypeRegistry {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }
}
