package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

public abstract class RFieldBase {
}
