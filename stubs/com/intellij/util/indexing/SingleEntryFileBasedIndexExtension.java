// Stand-in for the host platform: an index with one value per file.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;

public abstract class SingleEntryFileBasedIndexExtension<V> {
  public abstract ID<Integer, V> getName();

  public abstract SingleEntryIndexer<V> getIndexer();

  public abstract DataExternalizer<V> getValueExternalizer();

  public abstract int getVersion();

  public abstract FileBasedIndex.InputFilter getInputFilter();
}
