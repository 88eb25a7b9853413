package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

public class RNameUtilCore {
  /** Puts an element made from the new name in place of the name element. */
  public static @NotNull PsiElement rename(@NotNull PsiElement nameElement, @NotNull String newName) {
    RPsiElement newElement = RubyElementFactoryCore.createElementFromText(nameElement, newName);
    if (newElement == null) throw new IncorrectOperationException("Cannot make a name element of " + newName);
    return nameElement.replace(newElement);
  }
}
