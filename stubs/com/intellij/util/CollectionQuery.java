// Stand-in for the host platform: a query whose results are a given collection.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionQuery<T> implements Query<T> {
  private final Collection<T> myCollection;

  public CollectionQuery(Collection<T> collection) {
    myCollection = collection;
  }

  @Override
  public boolean forEach(Processor<? super T> consumer) {
    for (T t : new ArrayList<>(myCollection)) {
      if (!consumer.process(t)) return false;
    }
    return true;
  }
}
