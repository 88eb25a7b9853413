// Stand-in for the host platform: which index data may be read while indexing runs. Indexing never runs here.
package com.intellij.util.indexing;

public enum DumbModeAccessType {
  RELIABLE_DATA_ONLY,
  RAW_INDEX_DATA_ACCEPTABLE;

  /** Runs the work, allowed to read this kind of index data. */
  public void ignoreDumbMode(Runnable runnable) {
    runnable.run();
  }

  /** Computes the value, allowed to read this kind of index data. */
  public <T, E extends Throwable> T ignoreDumbMode(com.intellij.openapi.util.ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
