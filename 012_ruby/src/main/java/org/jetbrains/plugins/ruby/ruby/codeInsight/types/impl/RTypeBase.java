/*
 * Gives types their defaults: typed, no members, and a lookup by name built on processMembers. A
 * subclass that only enumerates its members gets getMemberForName without writing it. toString
 * shows the type's name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A type with no members of its own; the member of a name is the first member of that name processed.
 */
public abstract class RTypeBase implements RType {
  @Override
  public boolean isTyped() {
    return true;
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter,
                             @Nullable PsiElement invocationPoint,
                             @NotNull Consumer<? super Symbol> consumer) {
  }

  @Override
  public @Nullable Symbol getMemberForName(@NotNull String name,
                                           @NotNull Predicate<? super Symbol> filter,
                                           @Nullable PsiElement invocationPoint) {
    // A one-element array acts as a mutable holder that the lambda can write to.
    Symbol[] found = new Symbol[1];
    processMembers(filter, invocationPoint, member -> {
      // The null check keeps the first match. Later members with the same name are ignored,
      // although processMembers still visits all of them.
      if (found[0] == null && name.equals(member.getName())) {
        found[0] = member;
      }
    });
    return found[0];
  }

  @Override
  public String toString() {
    return getName();
  }
}
