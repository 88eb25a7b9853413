// Stand-in for the host platform: a consumer that keeps what it is given.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectConsumer<T> implements Consumer<T> {
  private final Collection<T> myResult = new ArrayList<>();

  @Override
  public void consume(T t) {
    myResult.add(t);
  }

  public Collection<T> getResult() {
    return myResult;
  }
}
