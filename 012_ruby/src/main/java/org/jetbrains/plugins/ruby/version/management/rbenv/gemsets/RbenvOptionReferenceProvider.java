/*
 * Supplies the option reference for OPTION tokens in gemset config files. It is one shared
 * instance obtained through getInstance.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public final class RbenvOptionReferenceProvider extends PsiReferenceProvider {
  private static RbenvOptionReferenceProvider ourInstance;

  private RbenvOptionReferenceProvider() {
  }

  public static RbenvOptionReferenceProvider getInstance() {
    if (ourInstance == null) {
      ourInstance = new RbenvOptionReferenceProvider();
    }
    return ourInstance;
  }

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
                                                         @NotNull ProcessingContext context) {
    // Only RbenvOption elements get an RbenvOptionReference. Any other element matched by the
    // token pattern gets no reference.
    if(!(element instanceof RbenvOption)) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new RbenvOptionReference(element)};
  }
}
