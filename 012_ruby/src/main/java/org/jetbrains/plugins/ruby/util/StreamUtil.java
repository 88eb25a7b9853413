package org.jetbrains.plugins.ruby.util;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for streams.
 */
public final class StreamUtil {
  private StreamUtil() {
  }

  /**
   * For {@code Stream.mapMulti}: passes on the elements that are instances of one of the classes, dropping the rest.
   */
  @SafeVarargs
  public static <T, R> @NotNull BiConsumer<T, Consumer<R>> select(Class<? extends R> @NotNull ... classes) {
    return (element, downstream) -> {
      for (Class<? extends R> aClass : classes) {
        if (aClass.isInstance(element)) {
          downstream.accept(aClass.cast(element));
          return;
        }
      }
    };
  }
}
