// Stand-in for the host platform: an immutable pair.
package com.intellij.openapi.util;

import java.util.Objects;

public class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> pair(A first, B second) {
    return new Pair<>(first, second);
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  /** The pair of two nulls. */
  public static <A, B> Pair<A, B> empty() {
    return new Pair<>(null, null);
  }

  public final A getFirst() {
    return first;
  }

  public final B getSecond() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Pair<?, ?> pair && Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "<" + first + "," + second + ">";
  }

  /** Orders pairs by their first values, which must be comparable with each other. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static java.util.Comparator<Pair<?, ?>> comparingByFirst() {
    return (p1, p2) -> ((Comparable)p1.first).compareTo(p2.first);
  }

  /** Orders pairs by their second values, which must be comparable with each other. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static java.util.Comparator<Pair<?, ?>> comparingBySecond() {
    return (p1, p2) -> ((Comparable)p1.second).compareTo(p2.second);
  }

  public static <T> T getFirst(Pair<T, ?> pair) {
    return pair != null ? pair.first : null;
  }
}
