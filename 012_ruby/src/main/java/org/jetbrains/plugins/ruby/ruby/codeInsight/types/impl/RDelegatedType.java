/*
 * Wraps another type and forwards its name, typedness and member lookups to it, so a subclass
 * overrides only what differs. RCollectionTypeBase builds on it and exposes the wrapped type as
 * its base type. Equality needs the exact same runtime class and an equal wrapped type.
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
 * A type that answers as the type it wraps unless a subclass says otherwise.
 */
public class RDelegatedType extends RTypeBase {
  /**
   * Protected so that subclasses such as RCollectionTypeBase can read the wrapped type directly.
   */
  @NotNull protected final RType myOriginalType;

  public RDelegatedType(@NotNull RType originalType) {
    myOriginalType = originalType;
  }

  @NotNull
  public RType getOriginalType() {
    return myOriginalType;
  }

  @Override
  public String getName() {
    return myOriginalType.getName();
  }

  @Override
  public String getPresentableName() {
    return myOriginalType.getPresentableName();
  }

  @Override
  public boolean isTyped() {
    return myOriginalType.isTyped();
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter,
                             @Nullable PsiElement invocationPoint,
                             @NotNull Consumer<? super Symbol> consumer) {
    myOriginalType.processMembers(filter, invocationPoint, consumer);
  }

  @Override
  public @Nullable Symbol getMemberForName(@NotNull String name,
                                           @NotNull Predicate<? super Symbol> filter,
                                           @Nullable PsiElement invocationPoint) {
    return myOriginalType.getMemberForName(name, filter, invocationPoint);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class check: wrappers of two different subclasses around one type are never equal. A
    // subclass that adds state of its own must override equals to include it.
    if (o == null || getClass() != o.getClass()) return false;
    return myOriginalType.equals(((RDelegatedType)o).myOriginalType);
  }

  @Override
  public int hashCode() {
    // Hashes the wrapped type alone, which matches equals because equal wrappers always wrap equal
    // types.
    return myOriginalType.hashCode();
  }
}
