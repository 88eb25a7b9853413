package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The type of an expression nothing is known about.
 */
public final class REmptyType implements RType {
  public static final REmptyType INSTANCE = new REmptyType();

  private REmptyType() {
  }

  @Override
  public String getName() {
    return "";
  }

  @Override
  public String getPresentableName() {
    return "";
  }

  @Override
  public boolean isTyped() {
    return false;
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
    return null;
  }
}
