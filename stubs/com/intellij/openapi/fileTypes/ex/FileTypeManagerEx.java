// Stand-in for the host platform: FileTypeManagerEx (file type registry with change notification).
package com.intellij.openapi.fileTypes.ex;

public final class FileTypeManagerEx {
  private static final FileTypeManagerEx INSTANCE = new FileTypeManagerEx();

  public static FileTypeManagerEx getInstanceEx() {
    return INSTANCE;
  }

  /** Runs the change; file types are not cached here, so nothing else needs to be refreshed. */
  public void makeFileTypesChange(String debugReason, Runnable command) {
    command.run();
  }
}
