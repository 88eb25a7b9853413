package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A type made of several types (a union or an intersection): it has the members of each part, its name joins the
 * parts' names with its separator, and two are equal when they are of one kind and have the same parts.
 */
abstract class RCompositeTypeBase extends RTypeBase {
  /**
   * Parts are kept in the given order, which names follow, but equality ignores that order.
   */
  private final List<RType> myTypes;
  private final String mySeparator;

  RCompositeTypeBase(@NotNull List<RType> types, @NotNull String separator) {
    myTypes = List.copyOf(types);
    mySeparator = separator;
  }

  /**
   * The parts of the types: nested composites of the kind are flattened, repeats and untyped parts dropped; one part
   * stays itself, none gives the empty type, more are handed to the factory.
   */
  @NotNull
  static <T extends RType> RType create(@NotNull List<? extends RType> types,
                                        @NotNull Class<T> kind,
                                        @NotNull Function<T, List<RType>> partsOf,
                                        @NotNull Function<List<RType>, RType> factory) {
    // LinkedHashSet drops repeats by equals and keeps first-seen order: [A, A | B, B] gives A | B.
    Set<RType> parts = new LinkedHashSet<>();
    for (RType type : types) {
      if (kind.isInstance(type)) {
        // Parts of a nested composite of this kind are added as they are, without the typed check
        // below.
        parts.addAll(partsOf.apply(kind.cast(type)));
      }
      else if (type != null && type.isTyped()) {
        parts.add(type);
      }
    }
    if (parts.isEmpty()) return REmptyType.INSTANCE;
    if (parts.size() == 1) return parts.iterator().next();
    return factory.apply(new ArrayList<>(parts));
  }

  public List<RType> getTypes() {
    return myTypes;
  }

  @Override
  public String getName() {
    return myTypes.stream().map(RType::getName).collect(Collectors.joining(mySeparator));
  }

  @Override
  public String getPresentableName() {
    return myTypes.stream().map(RType::getPresentableName).collect(Collectors.joining(mySeparator));
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter,
                             @Nullable PsiElement invocationPoint,
                             @NotNull Consumer<? super Symbol> consumer) {
    for (RType type : myTypes) {
      type.processMembers(filter, invocationPoint, consumer);
    }
  }

  @Override
  public @Nullable Symbol getMemberForName(@NotNull String name,
                                           @NotNull Predicate<? super Symbol> filter,
                                           @Nullable PsiElement invocationPoint) {
    // The first part in order that has a member of this name wins, so part order decides the
    // answer.
    for (RType type : myTypes) {
      Symbol member = type.getMemberForName(name, filter, invocationPoint);
      if (member != null) return member;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // Parts are compared as sets within the exact class: A | B equals B | A, but never A & B.
    return this == o || o != null && o.getClass() == getClass()
                        && Set.copyOf(myTypes).equals(Set.copyOf(((RCompositeTypeBase)o).myTypes));
  }

  @Override
  public int hashCode() {
    // This is a set hash, so it agrees with the order-free equality above.
    return Set.copyOf(myTypes).hashCode();
  }
}
