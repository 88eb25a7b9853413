package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the implicit scopes of a lazy translation key (one starting with a dot) for the place it is used in: a
 * controller action, a mailer method or a view.
 */
interface RailsI18nLazyScopeProvider {
  /**
   * @return the dotted scopes, most specific first; called only when {@link #isAvailable} holds
   */
  @NotNull List<String> getValues(@NotNull PsiElement context);

  /**
   * This is asked before getValues. False means this provider gives no scopes for the context.
   */
  boolean isAvailable(@NotNull PsiElement context);
}
