// Stand-in for the host platform: the type of archive files (jar, zip).
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

public final class ArchiveFileType implements FileType {
  public static final ArchiveFileType INSTANCE = new ArchiveFileType();

  private ArchiveFileType() {
  }

  @Override
  public String getName() {
    return "ARCHIVE";
  }

  @Override
  public String getDescription() {
    return "Archive";
  }

  @Override
  public String getDefaultExtension() {
    return "jar";
  }

  @Override
  public Icon getIcon() {
    return null;
  }
}
