package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

public interface RModuleImpl {
  int getOriginalTextOffset();
}
