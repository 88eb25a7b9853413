package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * A module definition, {@code module Name ... end}.
 */
public interface RModule extends RContainer {
  RName getModuleName();

  /** The instance variables the module declares. */
  List<RField> getFieldsDeclarations();
}
