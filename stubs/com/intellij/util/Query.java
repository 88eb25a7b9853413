// Stand-in for the host platform: a lazily run search whose results are fed to a processor.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface Query<T> {
  /** Feeds the results to the processor until it returns false; true when all were processed. */
  boolean forEach(Processor<? super T> consumer);

  default Collection<T> findAll() {
    List<T> result = new ArrayList<>();
    forEach(t -> {
      result.add(t);
      return true;
    });
    return result;
  }

  default boolean anyMatch(java.util.function.Predicate<? super T> predicate) {
    return !forEach(t -> !predicate.test(t));
  }

  default T findFirst() {
    List<T> result = new ArrayList<>(1);
    forEach(t -> {
      result.add(t);
      return false;
    });
    return result.isEmpty() ? null : result.get(0);
  }

  /** The results, each mapped. */
  default <R> Query<R> mapping(java.util.function.Function<? super T, ? extends R> mapper) {
    return consumer -> forEach((Processor<T>)t -> consumer.process(mapper.apply(t)));
  }

  /** The results of the queries each result maps to, in order. */
  default <R> Query<R> flatMapping(java.util.function.Function<? super T, ? extends Query<? extends R>> mapper) {
    return consumer -> forEach((Processor<T>)t -> mapper.apply(t).forEach(consumer));
  }

  /** The results, each turned into any number of results. */
  default <R> Query<R> transforming(java.util.function.Function<? super T, ? extends java.util.Collection<? extends R>> transformation) {
    return consumer -> forEach((Processor<T>)t -> {
      for (R r : transformation.apply(t)) {
        if (!consumer.process(r)) return false;
      }
      return true;
    });
  }

  /** The results the filter accepts. */
  default Query<T> filtering(java.util.function.Predicate<? super T> filter) {
    return consumer -> forEach((Processor<T>)t -> !filter.test(t) || consumer.process(t));
  }

  default T[] toArray(T[] array) {
    return findAll().toArray(array);
  }

  /** The results, to walk in a loop. */
  default Iterable<T> asIterable() {
    return findAll();
  }
}
