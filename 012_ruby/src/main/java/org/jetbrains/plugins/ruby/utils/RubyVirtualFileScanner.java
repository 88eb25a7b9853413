package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public final class RubyVirtualFileScanner {
  private RubyVirtualFileScanner() {
  }

  /**
   * A file (not a folder) of the Ruby file type.
   */
  public static boolean isRubyFile(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY);
  }
}
