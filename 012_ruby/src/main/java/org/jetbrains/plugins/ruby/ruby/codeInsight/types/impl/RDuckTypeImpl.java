package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RDuckType;

/**
 * A type known only by the members it has, e.g. the methods called on a value.
 */
public class RDuckTypeImpl extends RTypeBase implements RDuckType {
  private final @NotNull List<Symbol> myMembers;

  public RDuckTypeImpl(@NotNull List<? extends Symbol> members) {
    myMembers = List.copyOf(members);
  }

  @Override
  public String getName() {
    return myMembers.stream().map(Symbol::getName).collect(Collectors.joining(", ", "{", "}"));
  }

  @Override
  public String getPresentableName() {
    return getName();
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter,
                             @Nullable PsiElement invocationPoint,
                             @NotNull Consumer<? super Symbol> consumer) {
    for (Symbol member : myMembers) {
      if (filter.test(member)) consumer.accept(member);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RDuckTypeImpl other && myMembers.equals(other.myMembers);
  }

  @Override
  public int hashCode() {
    return myMembers.hashCode();
  }
}
