package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** A method name made by {@code alias new old} or {@code alias_method}: it stands for the method named {@link #getOldName()}. */
public class AliasSymbol extends PsiElementSymbol<PsiElement> {
  private final @Nullable String myOldName;

  public AliasSymbol(@NotNull PsiElement element, @Nullable String newName, @Nullable String oldName, @NotNull Type type,
                     @Nullable Symbol parent) {
    // The new name becomes the symbol's name; the old one is kept only here and may be null.
    super(element, newName, type, parent);
    myOldName = oldName;
  }

  public @Nullable String getOldName() {
    return myOldName;
  }
}
