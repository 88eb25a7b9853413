package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RDotReference extends RReference {
  boolean isSafeNavigation();

  RPsiElement getReceiver();

  /**
   * The name after the dot as text; getPsiCommand gives its element.
   */
  String getCommand();

  /** The command element after the dot, or null when the text has none yet. */
  PsiElement getPsiCommand();
}
