package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAliasStatement extends RPsiElement {
  /** Whether the alias names a method or a global variable. */
  RAliasDeclarationType getDeclarationType();

  String getNewName();

  /** The new name's element. */
  RPsiElement getPsiNewName();

  /** The old name's element. */
  RPsiElement getPsiOldName();

  /** The old name: the method the alias stands for. */
  default String getOldName() {
    // Null when there is no old-name element; otherwise the element's source text, exactly as
    // written.
    RPsiElement oldName = getPsiOldName();
    return oldName != null ? oldName.getText() : null;
  }
}
