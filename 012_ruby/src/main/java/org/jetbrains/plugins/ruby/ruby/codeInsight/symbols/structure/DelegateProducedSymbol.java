package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * A method a delegating call produces ({@code delegate :name, to: :target}): its name (with any prefix), the name of
 * the method it delegates to, and the target it delegates to.
 */
public class DelegateProducedSymbol extends PsiElementSymbol<PsiElement> {
  private final String myDelegateName;
  private final String myTo;

  /**
   * The name may be null, but the delegate name and the target never are.
   */
  public DelegateProducedSymbol(@NotNull PsiElement declaration, @Nullable String name, @NotNull String delegateName,
                                @NotNull String to, @NotNull Type type, @Nullable Symbol parent) {
    super(declaration, name, type, parent);
    myDelegateName = delegateName;
    myTo = to;
  }

  public @NotNull String getDelegateName() {
    return myDelegateName;
  }

  public @NotNull String getTo() {
    return myTo;
  }
}
