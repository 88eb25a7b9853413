/*
 * Maps a name element back to the module it names.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public class RModuleNavigator {
  /** The module this is the name of, or null. */
  public static RModule getByName(RName name) {
    // Being a child of the module is not enough: the element must be the module's own name
    // element.
    return name != null && name.getParent() instanceof RModule module && module.getModuleName() == name ? module : null;
  }
}
