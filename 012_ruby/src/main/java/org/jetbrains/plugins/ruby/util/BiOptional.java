/*
 * Holds two non-null values together, or nothing. of() returns the shared empty instance when
 * either argument is null, so a present instance has both values. The getters, map, flatMap,
 * filter and ifPresent check presence before passing both values on.
 */
package org.jetbrains.plugins.ruby.util;

import com.intellij.openapi.util.Pair;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BiOptional<A, B> {
  /**
   * One shared empty instance serves every type pair, and empty() casts it; this is sound because
   * it holds no values.
   */
  private static final BiOptional<?, ?> EMPTY = new BiOptional<>();

  private final @Nullable A myFirst;
  private final @Nullable B mySecond;

  private BiOptional() {
    myFirst = null;
    mySecond = null;
  }

  private BiOptional(@NotNull A first, @NotNull B second) {
    myFirst = first;
    mySecond = second;
  }

  public @NotNull BiOptional<A, B> filter(@NotNull BiPredicate<? super A, ? super B> predicate) {
    // The predicate runs only when both values exist, and a passing test returns this same
    // instance.
    return isPresent() && predicate.test(myFirst, mySecond) ? this : empty();
  }

  public @NotNull Pair<A, B> get() {
    if (isEmpty()) throw new NoSuchElementException();
    return new Pair<>(myFirst, mySecond);
  }

  public @NotNull A getFirst() {
    if (isEmpty()) throw new NoSuchElementException();
    return Objects.requireNonNull(myFirst);
  }

  public @NotNull B getSecond() {
    if (isEmpty()) throw new NoSuchElementException();
    return Objects.requireNonNull(mySecond);
  }

  public @NotNull Optional<A> first() {
    return Optional.ofNullable(myFirst);
  }

  /**
   * The mapper's wildcard result is cast unchecked; this works because instances only expose their
   * final fields for reading.
   */
  public <U, S> @NotNull BiOptional<U, S> flatMap(@NotNull BiFunction<? super A, ? super B, BiOptional<? extends U, ? extends S>> mapper) {
    //noinspection unchecked
    return isPresent() ? (BiOptional<U, S>)mapper.apply(myFirst, mySecond) : empty();
  }

  public void ifPresent(@NotNull BiConsumer<A, B> consumer) {
    if (!isEmpty()) {
      consumer.accept(myFirst, mySecond);
    }
  }

  public boolean isEmpty() {
    // Checking each field separately also covers the empty instance, where both are null.
    return myFirst == null || mySecond == null;
  }

  public boolean isPresent() {
    return myFirst != null && mySecond != null;
  }

  public <U> @NotNull Optional<U> map(@NotNull BiFunction<? super A, ? super B, ? extends U> mapper) {
    // Optional.ofNullable turns a null mapper result into an empty Optional.
    return isPresent() ? Optional.ofNullable(mapper.apply(myFirst, mySecond)) : Optional.empty();
  }

  public @NotNull Optional<B> second() {
    return Optional.ofNullable(mySecond);
  }

  public static <A, B> @NotNull BiOptional<A, B> empty() {
    //noinspection unchecked
    return (BiOptional<A, B>)EMPTY;
  }

  public static <A, B> @NotNull BiOptional<A, B> of(@Nullable A first, @Nullable B second) {
    // Example: of("a", null) gives the empty instance, and getFirst() on it throws
    // NoSuchElementException.
    return first != null && second != null ? new BiOptional<>(first, second) : empty();
  }
}
