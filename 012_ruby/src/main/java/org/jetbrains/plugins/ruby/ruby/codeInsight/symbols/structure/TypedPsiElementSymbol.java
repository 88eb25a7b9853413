package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * A symbol backed by a PSI element that also knows the type of its value.
 */
public abstract class TypedPsiElementSymbol<T extends PsiElement> extends PsiElementSymbol<T> implements TypedSymbol {
  /**
   * Passes everything to PsiElementSymbol; subclasses still owe getType(Context) from TypedSymbol.
   */
  public TypedPsiElementSymbol(@NotNull T psiElement, @Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
    super(psiElement, name, type, parent);
  }
}
