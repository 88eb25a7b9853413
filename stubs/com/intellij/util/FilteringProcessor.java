// Stand-in for the host platform: passes on only the values the filter accepts; the others are skipped.
package com.intellij.util;

import com.intellij.openapi.util.Condition;

public class FilteringProcessor<T> implements Processor<T> {
  private final Condition<? super T> myFilter;
  private final Processor<? super T> myDelegate;

  public FilteringProcessor(Condition<? super T> filter, Processor<? super T> delegate) {
    myFilter = filter;
    myDelegate = delegate;
  }

  @Override
  public boolean process(T t) {
    return !myFilter.value(t) || myDelegate.process(t);
  }
}
