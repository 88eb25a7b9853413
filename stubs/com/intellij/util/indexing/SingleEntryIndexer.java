// Stand-in for the host platform: indexes one value per file.
package com.intellij.util.indexing;

public abstract class SingleEntryIndexer<V> {
  private final boolean myAcceptNullValues;

  protected SingleEntryIndexer(boolean acceptNullValues) {
    myAcceptNullValues = acceptNullValues;
  }

  protected abstract V computeValue(FileContent inputData);

  public boolean isAcceptNullValues() {
    return myAcceptNullValues;
  }
}
