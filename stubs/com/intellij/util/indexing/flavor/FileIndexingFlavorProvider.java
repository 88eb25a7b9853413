// Stand-in for the host platform: tells indexes which variant ("flavor") of a file they see.
package com.intellij.util.indexing.flavor;

import com.intellij.util.indexing.IndexedFile;

public interface FileIndexingFlavorProvider<F> {
  F getFlavor(IndexedFile file);

  void buildHash(F flavor, HashBuilder hashBuilder);

  int getVersion();
}
