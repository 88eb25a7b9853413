package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * A module definition, {@code module Name ... end}.
 */
public interface RModule extends RContainer {
  RName getModuleName();
}
