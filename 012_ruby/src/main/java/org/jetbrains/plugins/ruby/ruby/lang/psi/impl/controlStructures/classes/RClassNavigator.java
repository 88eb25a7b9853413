package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public class RClassNavigator {
  /** The class this is the name of, or null. */
  public static RClass getByName(RName name) {
    return name != null && name.getParent() instanceof RClass rClass && rClass.getClassName() == name ? rClass : null;
  }
}
