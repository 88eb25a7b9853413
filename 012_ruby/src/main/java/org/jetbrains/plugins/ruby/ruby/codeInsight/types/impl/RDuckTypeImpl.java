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
  private final boolean myTyped;

  public RDuckTypeImpl(@NotNull List<? extends Symbol> members) {
    this(members, true);
  }

  /**
   * @param typed whether the members are all the type has, so that what resolves on it counts as resolved
   */
  public RDuckTypeImpl(@NotNull List<? extends Symbol> members, boolean typed) {
    // The copy keeps later changes to the caller's list out, and List.copyOf throws on null
    // members.
    myMembers = List.copyOf(members);
    myTyped = typed;
  }

  @Override
  public boolean isTyped() {
    return myTyped;
  }

  @Override
  public String getName() {
    // Members foo and bar give "{foo, bar}"; no members give "{}".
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
    // Member order counts, and a typed and an untyped duck type with the same members differ.
    return o instanceof RDuckTypeImpl other && myMembers.equals(other.myMembers) && myTyped == other.myTyped;
  }

  @Override
  public int hashCode() {
    // The typed flag is left out; this stays consistent because equal objects always have equal
    // members.
    return myMembers.hashCode();
  }
}
