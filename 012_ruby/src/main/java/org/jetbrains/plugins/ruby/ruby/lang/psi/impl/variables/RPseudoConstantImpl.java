package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

/**
 * The element of a pseudo constant such as {@code nil}, {@code self} or {@code __FILE__} (the implementation is not part
 * of the sources).
 */
public abstract class RPseudoConstantImpl implements RPseudoConstant {
}
