// Stand-in for the host platform: the file-based indexes. Nothing is indexed here: lookups find no data.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  public static int getFileId(VirtualFile file) {
    return file.getPath().hashCode();
  }

  public <V> V getSingleEntryIndexData(ID<Integer, V> id, VirtualFile file, Project project) {
    return null;
  }

  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }
}
