package org.jetbrains.plugins.ruby.testing.rspec;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension point that supplies an RSpec context name for a PSI element.
 */
public interface RSpecContextNameProvider {

  ExtensionPointName<RSpecContextNameProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.testing.rspec.rspecContextNameProvider");

  /**
   * Returns the context name for the given element, or {@code null} if there is none.
   * {@code contextNameContainsRegex()} tells whether the returned name is a regex.
   */
  @Nullable
  String getContextName(@NotNull PsiElement element);

  /**
   * True when the name from getContextName should be matched as a regex rather than as plain text.
   */
  boolean contextNameContainsRegex();
}
