package org.jetbrains.plugins.ruby.util;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for streams.
 */
public final class StreamUtil {
  private StreamUtil() {
  }

  /**
   * The values the suppliers give, in order; each supplier is asked only when the stream reaches it.
   */
  @SafeVarargs
  public static <T> @NotNull Stream<T> concatLazy(@NotNull Supplier<? extends Optional<? extends T>> @NotNull ... suppliers) {
    // An empty Optional adds nothing. A supplier returning null instead of an empty Optional
    // throws NullPointerException when reached.
    return Stream.of(suppliers).flatMap(supplier -> supplier.get().stream());
  }

  /**
   * For {@code Stream.mapMulti}: passes on the elements that are instances of one of the classes, dropping the rest.
   */
  @SafeVarargs
  public static <T, R> @NotNull BiConsumer<T, Consumer<R>> select(Class<? extends R> @NotNull ... classes) {
    return (element, downstream) -> {
      for (Class<? extends R> aClass : classes) {
        // The first matching class wins and the element is passed on at most once, so the order of
        // the classes decides the cast. With no classes, every element is dropped.
        if (aClass.isInstance(element)) {
          downstream.accept(aClass.cast(element));
          return;
        }
      }
    };
  }
}
