package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A call type whose calls give a name to what they define (e.g. {@code alias_method new, old}), and can rename it.
 */
public interface RubyNameProvidingCallType {
  /** The name the call defines, or null if the element provides none. */
  @Nullable String computeName(@NotNull PsiElement psiElement);

  /** Renames what the call defines; returns the element. */
  @NotNull PsiElement setName(@NotNull PsiElement psiElement, @NotNull String newName);
}
