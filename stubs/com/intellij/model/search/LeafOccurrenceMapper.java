// Stand-in for the host platform: turns an occurrence of a searched word into results.
package com.intellij.model.search;

import com.intellij.model.Pointer;

import java.util.Collection;
import java.util.List;

public interface LeafOccurrenceMapper<R> {
  Collection<? extends R> mapOccurrence(LeafOccurrence occurrence);

  /** Maps with the pointer's value, restored for each occurrence; nothing once the pointer no longer restores. */
  static <T, R> LeafOccurrenceMapper<R> withPointer(Pointer<? extends T> pointer, Parameterized<? super T, ? extends R> mapper) {
    return occurrence -> {
      T value = pointer.dereference();
      return value == null ? List.of() : mapper.mapOccurrence(value, occurrence);
    };
  }

  interface Parameterized<T, R> {
    Collection<? extends R> mapOccurrence(T parameter, LeafOccurrence occurrence);
  }
}
