package org.jetbrains.plugins.ruby.i18n.refactoring.safeDelete;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * What an i18n provider does to a translation element before safe delete removes it.
 */
public interface RubyI18nSafeDeleteSupport {
  /** Leaves the element as it is. */
  RubyI18nSafeDeleteSupport NULL_SUPPORT = element -> {};

  /**
   * This is called before removal. NULL_SUPPORT serves providers that need nothing done.
   */
  void prepareForDeletion(@NotNull PsiElement element);
}
