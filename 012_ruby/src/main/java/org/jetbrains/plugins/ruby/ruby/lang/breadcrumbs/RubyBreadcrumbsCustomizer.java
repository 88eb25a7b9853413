/*
 * Abstract base for extensions found through EP_NAME: each implementation says whether it applies
 * to a PsiFile and, for each element, may return an info string and a tooltip string, or null for
 * either.
 */
package org.jetbrains.plugins.ruby.ruby.lang.breadcrumbs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RubyBreadcrumbsCustomizer {

  /**
   * Implementations are looked up by this string, so it must match the ID under which extensions
   * are declared.
   */
  public static final ExtensionPointName<RubyBreadcrumbsCustomizer> EP_NAME =
    new ExtensionPointName<>("org.jetbrains.plugins.ruby.breadcrumbsCustomizer");

  public abstract boolean isApplicable(@NotNull PsiFile psiFile);

  public abstract @Nullable String getElementInfo(@NotNull PsiElement e);

  public abstract @Nullable String getTooltip(final @NotNull PsiElement e);
}
