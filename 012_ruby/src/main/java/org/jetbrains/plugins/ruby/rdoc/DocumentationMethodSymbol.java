package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** A method declared in documentation comments; its element is where the declaration is written. */
public interface DocumentationMethodSymbol<T extends PsiElement> {
  /**
   * This may be null; DocumentationMethodImpl passes its element through as given.
   */
  @Nullable
  T getPsiElement();

  /** The method's parameters as documented. */
  DocumentationMethodSymbolArguments getArguments();
}
