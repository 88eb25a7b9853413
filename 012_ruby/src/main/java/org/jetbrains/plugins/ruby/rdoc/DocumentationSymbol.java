package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * A member declared only in documentation comments (RDoc or YARD directives) of a class, module or
 * block call. Resolve turns it into a synthetic symbol under the holder it was found in.
 */
public interface DocumentationSymbol<T extends Symbol> {
  /**
   * DocumentationMember and DocumentationMethodImpl give their synthetic symbol this same name.
   */
  @NotNull
  String getName();

  /**
   * @param parent          the symbol of the container whose children are walked
   * @param holder          the class, module or block call holding the documentation
   * @param invocationPoint where resolve or completion was invoked
   */
  @NotNull
  T getSyntheticSymbol(@Nullable Symbol parent, @NotNull PsiElement holder, @Nullable PsiElement invocationPoint);
}
