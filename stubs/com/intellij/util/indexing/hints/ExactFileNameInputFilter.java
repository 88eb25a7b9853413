// Stand-in for the host platform: an index input filter that accepts files of one name.
package com.intellij.util.indexing.hints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;

public class ExactFileNameInputFilter implements FileBasedIndex.InputFilter {
  private final String myFileName;
  private final boolean myIgnoreCase;
  private final BinaryFileTypePolicy myBinaryPolicy;

  public ExactFileNameInputFilter(String fileName, boolean ignoreCase, BinaryFileTypePolicy binaryPolicy) {
    myFileName = fileName;
    myIgnoreCase = ignoreCase;
    myBinaryPolicy = binaryPolicy;
  }

  @Override
  public boolean acceptInput(VirtualFile file) {
    if (file.isDirectory()) return false;
    boolean nameMatches = myIgnoreCase ? myFileName.equalsIgnoreCase(file.getName()) : myFileName.equals(file.getName());
    if (!nameMatches) return false;
    boolean binary = file.getFileType().isBinary();
    return switch (myBinaryPolicy) {
      case BINARY -> binary;
      case NON_BINARY -> !binary;
      case BINARY_OR_NON_BINARY -> true;
    };
  }
}
