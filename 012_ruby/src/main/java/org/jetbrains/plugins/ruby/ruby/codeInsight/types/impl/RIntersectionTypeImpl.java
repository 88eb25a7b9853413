package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A value of all of several types at once: it has the members of any of them.
 */
public final class RIntersectionTypeImpl extends RTypeBase implements RIntersectionType {
  private final List<RType> myTypes;

  private RIntersectionTypeImpl(@NotNull List<RType> types) {
    myTypes = List.copyOf(types);
  }

  /**
   * The intersection of the types: nested intersections are flattened, repeats and untyped parts dropped; one type
   * stays itself, none gives the empty type.
   */
  @NotNull
  public static RType create(@NotNull List<? extends RType> types) {
    Set<RType> parts = new LinkedHashSet<>();
    for (RType type : types) {
      if (type instanceof RIntersectionType intersection) {
        parts.addAll(intersection.getTypes());
      }
      else if (type != null && type.isTyped()) {
        parts.add(type);
      }
    }
    if (parts.isEmpty()) return REmptyType.INSTANCE;
    if (parts.size() == 1) return parts.iterator().next();
    return new RIntersectionTypeImpl(new ArrayList<>(parts));
  }

  @Override
  public List<RType> getTypes() {
    return myTypes;
  }

  @Override
  public String getName() {
    return myTypes.stream().map(RType::getName).collect(Collectors.joining(" & "));
  }

  @Override
  public String getPresentableName() {
    return myTypes.stream().map(RType::getPresentableName).collect(Collectors.joining(" & "));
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
    for (RType type : myTypes) {
      Symbol member = type.getMemberForName(name, filter, invocationPoint);
      if (member != null) return member;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof RIntersectionTypeImpl other && Set.copyOf(myTypes).equals(Set.copyOf(other.myTypes));
  }

  @Override
  public int hashCode() {
    return Set.copyOf(myTypes).hashCode();
  }
}
