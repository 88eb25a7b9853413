package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

public interface RIntegerConstant extends RNumericConstant {
}
