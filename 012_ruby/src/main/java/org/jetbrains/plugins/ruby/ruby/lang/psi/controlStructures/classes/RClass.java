package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RClass extends RContainer {
}
