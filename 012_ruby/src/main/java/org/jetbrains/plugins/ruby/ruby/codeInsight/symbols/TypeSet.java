/*
 * Wraps an EnumSet of symbol kinds in an unmodifiable view. Every set operation copies the kinds
 * into a fresh EnumSet, changes the copy and wraps it in a new TypeSet, so no instance changes
 * after it is built. Equality and hashing depend on the kinds held, not on identity.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An unmodifiable set of symbol kinds.
 */
public final class TypeSet implements Iterable<Type> {
  public static final TypeSet EMPTY = new TypeSet();

  private final Set<Type> myTypes;

  /**
   * Duplicate kinds collapse into one; calling with no arguments gives an empty set equal to
   * EMPTY.
   */
  public TypeSet(@NotNull Type... types) {
    EnumSet<Type> set = EnumSet.noneOf(Type.class);
    set.addAll(Arrays.asList(types));
    myTypes = Collections.unmodifiableSet(set);
  }

  /**
   * Takes over the given EnumSet without copying it; every caller passes a set it has just made,
   * so no one else holds a reference that could change it.
   */
  private TypeSet(@NotNull EnumSet<Type> types) {
    myTypes = Collections.unmodifiableSet(types);
  }

  public boolean contains(@NotNull Type type) {
    return myTypes.contains(type);
  }

  public boolean isEmpty() {
    return myTypes.isEmpty();
  }

  public int size() {
    return myTypes.size();
  }

  @NotNull
  public TypeSet union(@NotNull TypeSet other) {
    EnumSet<Type> set = copy();
    set.addAll(other.myTypes);
    return new TypeSet(set);
  }

  @NotNull
  public TypeSet union(@NotNull Type type) {
    EnumSet<Type> set = copy();
    set.add(type);
    return new TypeSet(set);
  }

  @NotNull
  public TypeSet intersect(@NotNull TypeSet other) {
    EnumSet<Type> set = copy();
    set.retainAll(other.myTypes);
    return new TypeSet(set);
  }

  /** The kinds of this set that are not in the other. */
  @NotNull
  public TypeSet difference(@NotNull TypeSet other) {
    EnumSet<Type> set = copy();
    set.removeAll(other.myTypes);
    return new TypeSet(set);
  }

  /**
   * Every kind not in this set.
   */
  @NotNull
  public TypeSet invert() {
    // The complement covers all Type constants, so inverting {CLASS, MODULE} gives every other
    // kind, and inverting EMPTY gives all of them.
    return new TypeSet(EnumSet.complementOf(copy()));
  }

  @NotNull
  private EnumSet<Type> copy() {
    EnumSet<Type> set = EnumSet.noneOf(Type.class);
    set.addAll(myTypes);
    return set;
  }

  @NotNull
  @Override
  public Iterator<Type> iterator() {
    return myTypes.iterator();
  }

  @Override
  public boolean equals(Object o) {
    // Sets built in any order, such as (CLASS, MODULE) and (MODULE, CLASS), are equal.
    return o instanceof TypeSet that && myTypes.equals(that.myTypes);
  }

  @Override
  public int hashCode() {
    return myTypes.hashCode();
  }

  @Override
  public String toString() {
    return myTypes.toString();
  }
}
