package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

public abstract class RVariableBase<T> {
}
