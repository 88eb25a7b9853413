package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A rescue clause, {@code rescue A, B => e}.
 */
public interface RRescueBlock extends RPsiElement {
  /** The rescued exception classes ({@code A, B}), if any. */
  RPsiElement getException();

  /** The variable the exception is assigned to ({@code e}), if any. */
  RPsiElement getParameter();

  /**
   * The statements that run when this clause catches the exception.
   */
  RCompoundStatement getBody();

  RPsiElement getReceiver();
}
