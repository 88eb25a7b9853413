// Stand-in for the host platform: a query whose results a subclass produces in processResults.
package com.intellij.util;

public abstract class AbstractQuery<T> implements Query<T> {
  /** Feeds the results to the processor until it returns false; true when all were processed. */
  protected abstract boolean processResults(Processor<? super T> consumer);

  @Override
  public boolean forEach(Processor<? super T> consumer) {
    return processResults(consumer);
  }
}
