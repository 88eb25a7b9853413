package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A {@code when} branch of a case statement.
 */
public interface RWhenCase extends RPsiElement {
  /** The values the branch matches ({@code A, B} in {@code when A, B}). */
  RPsiElement getCondition();
}
