package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public interface RMethodHolder {
  RMethod findMethodByName(String text);
}
