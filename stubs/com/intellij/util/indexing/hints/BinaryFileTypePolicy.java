// Stand-in for the host platform: whether an index input filter takes binary files, text files or both.
package com.intellij.util.indexing.hints;

public enum BinaryFileTypePolicy {
  BINARY, NON_BINARY, BINARY_OR_NON_BINARY
}
