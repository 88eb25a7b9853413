// Stand-in for the host platform: lets an index take the files of the given types only.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.InputFilter {
  private final List<FileType> myFileTypes;

  public DefaultFileTypeSpecificInputFilter(FileType... fileTypes) {
    myFileTypes = List.of(fileTypes);
  }

  @Override
  public boolean acceptInput(VirtualFile file) {
    return myFileTypes.contains(file.getFileType());
  }
}
