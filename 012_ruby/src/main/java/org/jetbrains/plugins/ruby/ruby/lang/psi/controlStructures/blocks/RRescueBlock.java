package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RRescueBlock extends RPsiElement {
  RPsiElement getException();

  RCompoundStatement getBody();

  RPsiElement getReceiver();
}
