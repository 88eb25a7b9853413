package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

public interface RIfModStatement extends RModifierStatement {
  String getCommand();
}
