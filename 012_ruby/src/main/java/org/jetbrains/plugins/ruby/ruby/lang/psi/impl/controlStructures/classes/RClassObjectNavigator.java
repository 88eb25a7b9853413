package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;

/**
 * Finds the object part ({@code x} in {@code class << x} or {@code def x.name}) an element stands in.
 */
public final class RClassObjectNavigator {
  /**
   * Holds only static methods and is never instantiated.
   */
  private RClassObjectNavigator() {
  }

  @Nullable
  public static RClassObject getByElement(@Nullable PsiElement element) {
    // Any direct child matches, with no identity check against the object part.
    return element != null && element.getParent() instanceof RClassObject classObject ? classObject : null;
  }
}
