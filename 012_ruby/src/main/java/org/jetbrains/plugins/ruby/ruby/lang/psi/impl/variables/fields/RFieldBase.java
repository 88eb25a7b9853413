package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public abstract class RFieldBase implements RField {
}
