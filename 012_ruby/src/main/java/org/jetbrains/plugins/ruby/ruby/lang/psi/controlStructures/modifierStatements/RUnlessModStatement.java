package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

public interface RUnlessModStatement extends RModifierStatement {
  String getCommand();
}
