package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.annotations.Nullable;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

public class RNameUtilCore {
  /** Puts an element made from the new name in place of the name element. */
  public static @NotNull PsiElement rename(@NotNull PsiElement nameElement, @NotNull String newName) {
    RPsiElement newElement = RubyElementFactoryCore.createElementFromText(nameElement, newName);
    // A text that gives no element stops the rename here, before the tree is touched.
    if (newElement == null) throw new IncorrectOperationException("Cannot make a name element of " + newName);
    // Returns the element now in the tree, which callers should use instead of newElement.
    return nameElement.replace(newElement);
  }

  /**
   * True when the container a found {@code name} is defined in can be what the qualifier names: the qualified name
   * ({@code qualifier::name}) is the container's name with nesting plus the name, or a tail of it.
   */
  public static boolean matchesFQN(@NotNull String fqn, @NotNull String qualifierText, @Nullable RContainer parentContainer,
                                   @NotNull String name) {
    if (parentContainer == null) return false;
    FQN containerFQN = parentContainer.getFQNWithNesting();
    if (containerFQN == null) return false;
    String full = containerFQN.getFullPath() + "::" + name;
    // Example: container A::B with name C gives full A::B::C. An fqn of A::B::C or B::C matches,
    // but A::C does not.
    return full.equals(fqn) || full.endsWith("::" + fqn);
  }

  /** The qualified name an element of a name spells: a constant's own name, else its text ({@code A::B}). */
  public static @NotNull FQN getPath(@NotNull PsiElement element) {
    // A constant whose own FQN is null falls through to its text.
    if (element instanceof RConstant constant && constant.getFQN() != null) return constant.getFQN();
    String text = element.getText();
    // Surrounding whitespace is trimmed before the name is read.
    return text != null ? FQN.of(text.trim()) : FQN.INVALID;
  }
}
