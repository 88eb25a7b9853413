package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A value of one of several types: it has the members of each of them.
 */
public final class RUnionTypeImpl extends RTypeBase implements RUnionType {
  private final List<RType> myTypes;

  private RUnionTypeImpl(@NotNull List<RType> types) {
    myTypes = List.copyOf(types);
  }

  /**
   * The union of the types: nested unions are flattened, repeats and untyped parts dropped; one type stays itself,
   * none gives the empty type.
   */
  @NotNull
  public static RType create(@NotNull List<? extends RType> types) {
    Set<RType> parts = new LinkedHashSet<>();
    for (RType type : types) {
      if (type instanceof RUnionType union) {
        parts.addAll(union.getTypes());
      }
      else if (type != null && type.isTyped()) {
        parts.add(type);
      }
    }
    if (parts.isEmpty()) return REmptyType.INSTANCE;
    if (parts.size() == 1) return parts.iterator().next();
    return new RUnionTypeImpl(new ArrayList<>(parts));
  }

  @Override
  public List<RType> getTypes() {
    return myTypes;
  }

  @Override
  public String getName() {
    return myTypes.stream().map(RType::getName).collect(Collectors.joining(" | "));
  }

  @Override
  public String getPresentableName() {
    return myTypes.stream().map(RType::getPresentableName).collect(Collectors.joining(" | "));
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
    return this == o || o instanceof RUnionTypeImpl other && Set.copyOf(myTypes).equals(Set.copyOf(other.myTypes));
  }

  @Override
  public int hashCode() {
    return Set.copyOf(myTypes).hashCode();
  }
}
