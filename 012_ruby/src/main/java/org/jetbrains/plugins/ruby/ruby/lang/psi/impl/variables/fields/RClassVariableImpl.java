package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

public class RClassVariableImpl {
}
